/*
 * Protobuf-lite message without fields: its encoding is empty and parsing skips every field it
 * meets, so any instance is the same as the default. All behaviour comes through dynamicMethod,
 * which the lite runtime calls to make instances, builders and the one lazily built parser, each
 * starting from DEFAULT_INSTANCE, made immutable at class load.
 */
package app.proto;

import java.io.IOException;

/**
 * Message with no named fields (field 2 of {@link ExtendedConfig}): every field it reads is skipped.
 */
public final class Settings extends
    com.google.protobuf.GeneratedMessageLite<Settings, Settings.Builder> {
  private Settings() {
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
  }

  /**
   * Nothing is kept, so the serialized size is always 0, matching the empty writeTo.
   */
  @Override
  public int getSerializedSize() {
    return 0;
  }

  /**
   * The builder begins at the default and merges prototype, which holds nothing, so its result
   * equals the default.
   */
  public static Builder newBuilder(Settings prototype) {
    return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
  }

  /**
   * Builder for {@link Settings}.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<Settings, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new Settings();
      case NEW_BUILDER:
        return new Builder();
      case MAKE_IMMUTABLE:
        return null;
      case VISIT:
        return this;
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        try {
          // Tag 0 ends the input; every other tag is skipped until that fails.
          for (int tag = input.readTag(); tag != 0 && input.skipField(tag); tag = input.readTag()) {
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Checked parse errors may not leave dynamicMethod, so they are wrapped in a
          // RuntimeException with this message recorded as unfinished.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          // Other IO errors are made into an InvalidProtocolBufferException carrying the same text
          // first, so one exception type is wrapped on both paths.
          throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
        }
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER:
        // Double-checked lock: the volatile PARSER lets threads outside the lock see the parser
        // made inside it, and only one parser is ever kept.
        if (PARSER == null) {
          synchronized (Settings.class) {
            if (PARSER == null) {
              PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      default: // IS_INITIALIZED, GET_DEFAULT_INSTANCE
        return DEFAULT_INSTANCE;
    }
  }

  private static final Settings DEFAULT_INSTANCE = new Settings();
  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static Settings getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Settings> PARSER;

  public static com.google.protobuf.Parser<Settings> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
