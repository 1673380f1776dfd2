package app.proto;

/**
 * Read access shared by {@link ExtendedConfig} and its builder.
 */
public interface ExtendedConfigOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  int getVersion();

  boolean hasSettings();
  Settings getSettings();

  boolean hasOptions();
  Options getOptions();
}
