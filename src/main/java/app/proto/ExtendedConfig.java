/*
 * Holds one protobuf-lite message made of an int version (field 1) and two nested messages,
 * Settings (field 2) and Options (field 3), and converts it to and from the wire format. The
 * public Builder changes a private copy of the message through copyOnWrite and the private
 * setters, while parsing runs through the static parse methods into the MERGE_FROM_STREAM case of
 * dynamicMethod. Both nested fields use null for unset and return their default instances from the
 * getters, and both merge rather than replace when they appear more than once in the input.
 * writeTo and getSerializedSize must skip the same fields, and the size is cached after its first
 * computation.
 */
package app.proto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Message with a version number and nested {@link Settings} and {@link Options} messages.
 */
public final class ExtendedConfig
    extends com.google.protobuf.GeneratedMessageLite<ExtendedConfig, ExtendedConfig.Builder> implements
    ExtendedConfigOrBuilder {
  /**
   * Private, so instances come only from DEFAULT_INSTANCE, the NEW_MUTABLE_INSTANCE case of
   * dynamicMethod and the builder.
   */
  private ExtendedConfig() {
  }

  public static final int VERSION_FIELD_NUMBER = 1;
  /**
   * Zero doubles as unset: writeTo omits it and VISIT treats 0 as absent, so an explicit 0 is
   * indistinguishable from no value.
   */
  private int version_;
  @Override
  public int getVersion() {
    return version_;
  }
  private void setVersion(int value) {
    
    version_ = value;
  }
  private void clearVersion() {
    
    version_ = 0;
  }

  public static final int SETTINGS_FIELD_NUMBER = 2;
  /**
   * Null means unset; only clearSettings returns the field to that state once a value has been
   * set.
   */
  private Settings settings_;
  @Override
  public boolean hasSettings() {
    return settings_ != null;
  }
  @Override
  public Settings getSettings() {
    // Never returns null: an unset field reads as Settings.getDefaultInstance(), and only
    // hasSettings tells the two apart.
    return settings_ == null ? Settings.getDefaultInstance() : settings_;
  }
  private void setSettings(Settings value) {
    // Rejecting null keeps null reserved for the unset state, so hasSettings stays accurate.
    Objects.requireNonNull(value);
    settings_ = value;
  }
  private void setSettings(
      Settings.Builder builderForValue) {
    // Uses build() on the sub-builder, whereas merging uses buildPartial.
    settings_ = builderForValue.build();
  }
  /**
   * Merges into the current value unless it is unset or the default instance.
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeSettings(Settings value) {
    // This is a reference comparison. An empty Settings that is a different object from the
    // default instance is merged into, not replaced.
    if (settings_ != null &&
        settings_ != Settings.getDefaultInstance()) {
      settings_ =
        Settings.newBuilder(settings_).mergeFrom(value).buildPartial();
    } else {
      // Covers both the unset case and the case where the current value is the default instance
      // object; value is stored as given.
      settings_ = value;
    }
  }
  /**
   * Back to null, so hasSettings turns false and writeTo drops field 2.
   */
  private void clearSettings() {  settings_ = null;
  }

  public static final int OPTIONS_FIELD_NUMBER = 3;
  /**
   * Null means unset, reported by hasOptions and hidden by getOptions, which returns
   * Options.getDefaultInstance() instead.
   */
  private Options options_;
  @Override
  public boolean hasOptions() {
    return options_ != null;
  }
  @Override
  public Options getOptions() {
    // Never null, so a caller reading getOptions cannot tell whether options were set without
    // asking hasOptions.
    return options_ == null ? Options.getDefaultInstance() : options_;
  }
  private void setOptions(Options value) {
    Objects.requireNonNull(value);
    // Rejecting null keeps null reserved for the unset state.
    options_ = value;
  }
  private void setOptions(
      Options.Builder builderForValue) {
    options_ = builderForValue.build();
  }
  /**
   * Merges into the current value unless it is unset or the default instance.
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeOptions(Options value) {
    // Reference comparison to the default instance: for example, an Options built empty but
    // separately is merged into, while the default object itself is replaced by value.
    if (options_ != null &&
        options_ != Options.getDefaultInstance()) {
      options_ =
        Options.newBuilder(options_).mergeFrom(value).buildPartial();
    } else {
      options_ = value;
    }
  }
  /**
   * Back to null, so hasOptions turns false and field 3 is no longer written.
   */
  private void clearOptions() {  options_ = null;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Same presence rules as getSerializedSize; if one is changed without the other, the reported
    // size no longer matches the bytes written.
    if (version_ != 0) {
      output.writeInt32(1, version_);
    }
    if (settings_ != null) {
      // A set but empty Settings is still written, as a tag and a zero length.
      output.writeMessage(2, getSettings());
    }
    if (options_ != null) {
      output.writeMessage(3, getOptions());
    }
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; the total stored below is returned directly by later calls.
    int c_4 = this.memoizedSerializedSize;
    if (c_4 != -1) return c_4;

    c_4 = 0;
    if (version_ != 0) {
      // Tag plus varint: version 300 takes 1 tag byte and 2 value bytes, so 3; a negative version
      // is a ten-byte varint, giving 11.
      c_4 += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, version_);
    }
    if (settings_ != null) {
      // Counts the tag, the length prefix and the nested message's size; an empty Settings adds 2
      // bytes.
      c_4 += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, getSettings());
    }
    if (options_ != null) {
      c_4 += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, getOptions());
    }
    this.memoizedSerializedSize = c_4;
    return c_4;
  }

  public static ExtendedConfig parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Every parse overload passes DEFAULT_INSTANCE as the type template; malformed input surfaces
    // as InvalidProtocolBufferException.
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ExtendedConfig parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ExtendedConfig parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ExtendedConfig parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ExtendedConfig parseFrom(InputStream input) throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ExtendedConfig parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ExtendedConfig parseDelimitedFrom(InputStream input)
      throws IOException {
    // Expects a varint length prefix before the message bytes, so several messages can be read in
    // turn from one stream.
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ExtendedConfig parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ExtendedConfig parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ExtendedConfig parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // toBuilder on the default instance gives a builder around an empty message; the cast narrows
    // the base builder type.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ExtendedConfig prototype) {
    // Starts empty and merges prototype, so the set fields of prototype are copied.
    return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
  }

  /**
   * Builder for {@link ExtendedConfig}.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        ExtendedConfig, Builder> implements
      ExtendedConfigOrBuilder {
    private Builder() {
      // The builder begins wrapping the shared immutable default; copyOnWrite in each mutator
      // swaps in a mutable copy before the first change.
      super(DEFAULT_INSTANCE);
    }


    @Override
    public int getVersion() {
      return instance.getVersion();
    }
    public Builder setVersion(int value) {
      // Copies the wrapped instance first when needed, so a message returned by an earlier build()
      // keeps its old version.
      copyOnWrite();
      ((ExtendedConfig) instance).setVersion(value);
      return this;
    }
    public Builder clearVersion() {
      copyOnWrite();
      ((ExtendedConfig) instance).clearVersion();
      return this;
    }

    @Override
    public boolean hasSettings() {
      return instance.hasSettings();
    }
    @Override
    public Settings getSettings() {
      return instance.getSettings();
    }
    public Builder setSettings(Settings value) {
      copyOnWrite();
      ((ExtendedConfig) instance).setSettings(value);
      return this;
    }
    public Builder setSettings(
        Settings.Builder builderForValue) {
      copyOnWrite();
      ((ExtendedConfig) instance).setSettings(builderForValue);
      return this;
    }
    public Builder mergeSettings(Settings value) {
      // Follows the rule of the private mergeSettings: merged into a set value, otherwise replaces
      // it.
      copyOnWrite();
      ((ExtendedConfig) instance).mergeSettings(value);
      return this;
    }
    public Builder clearSettings() {  copyOnWrite();
      ((ExtendedConfig) instance).clearSettings();
      return this;
    }

    @Override
    public boolean hasOptions() {
      return instance.hasOptions();
    }
    @Override
    public Options getOptions() {
      return instance.getOptions();
    }
    public Builder setOptions(Options value) {
      copyOnWrite();
      ((ExtendedConfig) instance).setOptions(value);
      return this;
    }
    public Builder setOptions(
        Options.Builder builderForValue) {
      copyOnWrite();
      ((ExtendedConfig) instance).setOptions(builderForValue);
      return this;
    }
    public Builder mergeOptions(Options value) {
      // Follows the rule of the private mergeOptions: merged into a set value, otherwise replaces
      // it.
      copyOnWrite();
      ((ExtendedConfig) instance).mergeOptions(value);
      return this;
    }
    public Builder clearOptions() {  copyOnWrite();
      ((ExtendedConfig) instance).clearOptions();
      return this;
    }

  }
  @SuppressWarnings("unchecked")
  @Override
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        // A fresh message with version 0 and both nested fields null.
        return new ExtendedConfig();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        com.google.protobuf.GeneratedMessageLite.Visitor v = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        ExtendedConfig other = (ExtendedConfig) arg1;
        // Version counts as set only when it is non-zero, as in writeTo.
        version_ = v.visitInt(version_ != 0, version_,
            other.version_ != 0, other.version_);
        // The visitor decides how the nested values combine, for example merging when it is
        // MergeFromVisitor.
        settings_ = v.visitMessage(settings_, other.settings_);
        options_ = v.visitMessage(options_, other.options_);
        if (v == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
        }
      return this;
    }
    case MERGE_FROM_STREAM: {
      com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
      com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
      try {
        boolean done = false;
        // Tag 0 ends the input; unknown tags are skipped until that fails.
        while (!done) {
          // A tag is the field number shifted left by 3 ORed with the wire type: 8 = 1<<3|0 is the
          // varint version, and 18 = 2<<3|2 and 26 = 3<<3|2 are the two length-delimited messages.
          int tag = input.readTag();
          if (tag == 0) {
            done = true;
          } else {
            switch (tag) {
              case 8: {

                // A repeated field 1 overwrites the earlier value, so the last one in the input
                // wins.
                version_ = input.readInt32();
                break;
              }
              case 18: {
                Settings.Builder subBuilder = null;
                if (settings_ != null) {
                  // Keeps the current Settings so a second field-2 record merges into it instead
                  // of replacing it.
                  subBuilder = settings_.toBuilder();
                }
                settings_ = input.readMessage(
                    Settings.parser(),
                    extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(settings_);
                  // buildPartial keeps the merged value even if it lacks required parts, as
                  // parsing allows.
                  settings_ = subBuilder.buildPartial();
                }

                break;
              }
              case 26: {
                Options.Builder subBuilder = null;
                if (options_ != null) {
                  // Same merge-on-repeat handling as Settings: two field-3 records setting
                  // different fields give one Options with both.
                  subBuilder = options_.toBuilder();
                }
                options_ = input.readMessage(
                    Options.parser(),
                    extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(options_);
                  options_ = subBuilder.buildPartial();
                }

                break;
              }
              default: {
                // skipField returns false on an end-group tag, which stops the loop as tag 0 does.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // dynamicMethod declares no checked exceptions, so parse failures leave as RuntimeException.
        throw new RuntimeException(e.setUnfinishedMessage(this));
      } catch (IOException e) {
        // Other I/O errors are wrapped as InvalidProtocolBufferException carrying the partly
        // filled message, then as RuntimeException.
        throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
      }
    }
    // When the read loop ends normally, MERGE_FROM_STREAM has no return of its own and control
    // falls through into this case.
    case GET_DEFAULT_INSTANCE: {
      return DEFAULT_INSTANCE;
    }
    case GET_PARSER: {
      // Double-checked locking: the volatile read skips the lock once PARSER exists, and the inner
      // check means only one parser is created.
      if (PARSER == null) {    synchronized (ExtendedConfig.class) {
          if (PARSER == null) {
            PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
          }
        }
      }
      return PARSER;
    }
    }
    // Reached by any MethodToInvoke value that has no case above.
    throw new UnsupportedOperationException();
  }


  /**
   * Shared empty message; the static block makes it immutable before it can be handed out.
   */
  private static final ExtendedConfig DEFAULT_INSTANCE = new ExtendedConfig();
  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static ExtendedConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Assigned only in the GET_PARSER case of dynamicMethod, so it stays null until that case has run.
   */
  private static volatile com.google.protobuf.Parser<ExtendedConfig> PARSER;

  public static com.google.protobuf.Parser<ExtendedConfig> parser() {
    // getParserForType goes through the GET_PARSER case, which creates PARSER on first use.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
