package app.proto;

/**
 * Read access shared by {@link VersionedParams} and its builder.
 */
public interface VersionedParamsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  int getVersion();

  boolean hasParams();
  Params getParams();
}
