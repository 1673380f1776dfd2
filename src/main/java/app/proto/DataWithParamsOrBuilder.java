package app.proto;

/**
 * Read access shared by {@link DataWithParams} and its builder.
 */
public interface DataWithParamsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  int getVersion();

  boolean hasHeader();
  Header getParams();

  com.google.protobuf.ByteString getData();
}
