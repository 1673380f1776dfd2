/*
 * Holds one protobuf-lite message made of an int version (field 1) and a nested Params message
 * (field 2), and converts it to and from the wire format. The public Builder edits a private copy
 * through copyOnWrite and the private setters, and the static parse methods feed bytes to the
 * MERGE_FROM_STREAM case of dynamicMethod. A zero version and a null params count as unset in
 * writing, sizing and VISIT alike, and the computed size is cached.
 */
package app.proto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Message with a version number and a nested {@link Params} message.
 */
public final class VersionedParams
    extends com.google.protobuf.GeneratedMessageLite<VersionedParams, VersionedParams.Builder> implements
    VersionedParamsOrBuilder {
  /**
   * Private, so instances come only from DEFAULT_INSTANCE, the NEW_MUTABLE_INSTANCE case of
   * dynamicMethod and the builder.
   */
  private VersionedParams() {
  }

  public static final int VERSION_FIELD_NUMBER = 1;
  /**
   * Zero doubles as unset, so an explicit 0 is never written and cannot be told apart from no
   * value.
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

  public static final int PARAMS_FIELD_NUMBER = 2;
  /**
   * Null means unset; hasParams reports that, while getParams returns the default Params instead.
   */
  private Params params_;
  @Override
  public boolean hasParams() {
    return params_ != null;
  }
  @Override
  public Params getParams() {
    // Never null, so callers must check hasParams to know whether params were set.
    return params_ == null ? Params.getDefaultInstance() : params_;
  }
  private void setParams(Params value) {
    // Rejecting null keeps null reserved for the unset state that only clearParams produces.
    Objects.requireNonNull(value);
    params_ = value;
  }
  private void setParams(
      Params.Builder builderForValue) {
    // Uses build() on the sub-builder, whereas merging uses buildPartial.
    params_ = builderForValue.build();
  }
  /**
   * Merges into the current value unless it is unset or the default instance.
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeParams(Params value) {
    // Reference comparison: a separately built empty Params is merged into, while the default
    // instance object itself is replaced by value.
    if (params_ != null &&
        params_ != Params.getDefaultInstance()) {
      params_ =
        Params.newBuilder(params_).mergeFrom(value).buildPartial();
    } else {
      params_ = value;
    }
  }
  private void clearParams() {  params_ = null;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Same presence rules as getSerializedSize; if one is changed without the other, the reported
    // size no longer matches the bytes written.
    if (version_ != 0) {
      output.writeInt32(1, version_);
    }
    if (params_ != null) {
      output.writeMessage(2, getParams());
    }
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; the stored total is returned by later calls.
    int c_4 = this.memoizedSerializedSize;
    if (c_4 != -1) return c_4;

    c_4 = 0;
    if (version_ != 0) {
      // Tag plus varint: version 1 gives 2 bytes, a negative version 11 because it is written as a
      // ten-byte varint.
      c_4 += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, version_);
    }
    if (params_ != null) {
      // Counts the tag, the length prefix and the nested params' own size.
      c_4 += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, getParams());
    }
    this.memoizedSerializedSize = c_4;
    return c_4;
  }

  public static VersionedParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Every parse overload passes DEFAULT_INSTANCE as the type template; malformed input surfaces
    // as InvalidProtocolBufferException.
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static VersionedParams parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static VersionedParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static VersionedParams parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static VersionedParams parseFrom(InputStream input) throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static VersionedParams parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static VersionedParams parseDelimitedFrom(InputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static VersionedParams parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static VersionedParams parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static VersionedParams parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(VersionedParams prototype) {
    // Starts empty and merges prototype, so the set fields of prototype are copied.
    return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
  }

  /**
   * Builder for {@link VersionedParams}.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        VersionedParams, Builder> implements
      VersionedParamsOrBuilder {
    private Builder() {
      // The builder begins wrapping the shared immutable default; copyOnWrite in each mutator
      // replaces it with a mutable copy before the first change.
      super(DEFAULT_INSTANCE);
    }


    @Override
    public int getVersion() {
      return instance.getVersion();
    }
    public Builder setVersion(int value) {
      copyOnWrite();
      ((VersionedParams) instance).setVersion(value);
      return this;
    }
    public Builder clearVersion() {
      copyOnWrite();
      ((VersionedParams) instance).clearVersion();
      return this;
    }

    @Override
    public boolean hasParams() {
      return instance.hasParams();
    }
    @Override
    public Params getParams() {
      return instance.getParams();
    }
    public Builder setParams(Params value) {
      copyOnWrite();
      ((VersionedParams) instance).setParams(value);
      return this;
    }
    public Builder setParams(
        Params.Builder builderForValue) {
      copyOnWrite();
      ((VersionedParams) instance).setParams(builderForValue);
      return this;
    }
    public Builder mergeParams(Params value) {
      // Follows the rule of the private mergeParams: merged into a set value, otherwise replaces
      // it.
      copyOnWrite();
      ((VersionedParams) instance).mergeParams(value);
      return this;
    }
    public Builder clearParams() {  copyOnWrite();
      ((VersionedParams) instance).clearParams();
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
        return new VersionedParams();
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
        VersionedParams other = (VersionedParams) arg1;
        // Version counts as set only when it is non-zero, as in writeTo.
        version_ = v.visitInt(version_ != 0, version_,
            other.version_ != 0, other.version_);
        // The visitor decides how the two Params combine, for example merging when it is
        // MergeFromVisitor.
        params_ = v.visitMessage(params_, other.params_);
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
          // Tag 8 is field 1 as a varint (1<<3|0) and tag 18 is field 2 length-delimited (2<<3|2);
          // any other tag is skipped.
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
                Params.Builder subBuilder = null;
                if (params_ != null) {
                  // Keeps the current Params so a second field-2 record merges into it rather than
                  // replacing it.
                  subBuilder = params_.toBuilder();
                }
                params_ = input.readMessage(
                    Params.parser(),
                    extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(params_);
                  params_ = subBuilder.buildPartial();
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
      if (PARSER == null) {    synchronized (VersionedParams.class) {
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
  private static final VersionedParams DEFAULT_INSTANCE = new VersionedParams();
  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static VersionedParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Assigned only in the GET_PARSER case of dynamicMethod, so it stays null until that case has run.
   */
  private static volatile com.google.protobuf.Parser<VersionedParams> PARSER;

  public static com.google.protobuf.Parser<VersionedParams> parser() {
    // getParserForType goes through the GET_PARSER case, which creates PARSER on first use.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
