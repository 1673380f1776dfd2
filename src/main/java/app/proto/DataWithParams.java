/*
 * Holds one protobuf-lite message made of an int version (field 1), a nested Header message (field
 * 2) and a byte string (field 3), and converts it to and from the wire format. Fields change only
 * through private setters, which the nested Builder calls after copyOnWrite, so a built message is
 * not altered by later builder calls. Parsing starts at the static parse methods, which pass the
 * immutable DEFAULT_INSTANCE to GeneratedMessageLite; that leads to dynamicMethod, whose
 * MERGE_FROM_STREAM case reads tags and fills the fields. writeTo and getSerializedSize skip the
 * same fields, a zero version, a null header and empty data, and the size is cached after the
 * first call.
 */
package app.proto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Message with a version number, a nested {@link Header} message and raw bytes.
 */
public final class DataWithParams extends
    com.google.protobuf.GeneratedMessageLite<
        DataWithParams, DataWithParams.Builder> implements
    DataWithParamsOrBuilder {
  /**
   * Private, so instances come only from DEFAULT_INSTANCE, the NEW_MUTABLE_INSTANCE case of
   * dynamicMethod and the builder.
   */
  private DataWithParams() {
  }

  public static final int VERSION_FIELD_NUMBER = 1;
  /**
   * Zero doubles as unset: writeTo omits it and VISIT treats 0 as absent, so an explicit 0 cannot
   * be told apart from no value.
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

  public static final int HEADER_FIELD_NUMBER = 2;
  /**
   * Null means unset; hasHeader reports that state, while getParams hides it by returning the
   * default Header.
   */
  private Header header_;
  @Override
  public boolean hasHeader() {
    return header_ != null;
  }
  @Override
  public Header getParams() {
    // This is the header getter despite its name; it never returns null, so use hasHeader to tell
    // an unset header from an empty one.
    return header_ == null ? Header.getDefaultInstance() : header_;
  }
  private void setHeader(Header value) {
    // Rejecting null keeps null reserved for the unset state that only clearHeader produces.
    Objects.requireNonNull(value);
    header_ = value;
  }
  private void setHeader(
      Header.Builder builderForValue) {
    // Uses build() on the sub-builder, unlike the buildPartial used when merging.
    header_ = builderForValue.build();
  }
  /**
   * Merges into the current value unless it is unset or the default instance.
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeHeader(Header value) {
    // Reference comparison. For example, a header set to a separately built empty Header is merged
    // into, while one that is the default instance object is simply replaced by value.
    if (header_ != null &&
        header_ != Header.getDefaultInstance()) {
      header_ =
        Header.newBuilder(header_).mergeFrom(value).buildPartial();
    } else {
      header_ = value;
    }
  }
  /**
   * Back to null, so hasHeader turns false and writeTo drops field 2.
   */
  private void clearHeader() {  header_ = null;
  }

  public static final int DATA_FIELD_NUMBER = 3;
  /**
   * Starts as ByteString.EMPTY rather than null. VISIT treats exactly this object as unset.
   */
  private com.google.protobuf.ByteString data_ = com.google.protobuf.ByteString.EMPTY;
  @Override
  public com.google.protobuf.ByteString getData() {
    return data_;
  }
  private void setData(com.google.protobuf.ByteString value) {
    Objects.requireNonNull(value);
    data_ = value;
  }
  private void clearData() {

    // Takes the default instance's data, which its field initializer set to ByteString.EMPTY, so
    // VISIT again sees this field as unset.
    data_ = getDefaultInstance().getData();
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Same presence rules as getSerializedSize; if one is changed without the other, the reported
    // size no longer matches the bytes written.
    if (version_ != 0) {
      output.writeInt32(1, version_);
    }
    if (header_ != null) {
      // getParams returns header_ itself here, since the null check above has passed.
      output.writeMessage(2, getParams());
    }
    if (!data_.isEmpty()) {
      output.writeBytes(3, data_);
    }
  }

  @Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet; once stored below, later calls return the
    // cached total.
    int c_4 = this.memoizedSerializedSize;
    if (c_4 != -1) return c_4;

    c_4 = 0;
    if (version_ != 0) {
      // Each term counts the tag plus the value. Version 5 gives 1 tag byte plus 1 varint byte, so
      // 2; a negative version is written as a ten-byte varint, giving 11.
      c_4 += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, version_);
    }
    if (header_ != null) {
      c_4 += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, getParams());
    }
    if (!data_.isEmpty()) {
      c_4 += com.google.protobuf.CodedOutputStream
        .computeBytesSize(3, data_);
    }
    this.memoizedSerializedSize = c_4;
    return c_4;
  }

  public static DataWithParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Every parse overload passes DEFAULT_INSTANCE as the type template; malformed input surfaces
    // as InvalidProtocolBufferException.
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static DataWithParams parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DataWithParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static DataWithParams parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DataWithParams parseFrom(InputStream input) throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static DataWithParams parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DataWithParams parseDelimitedFrom(InputStream input)
      throws IOException {
    // Expects a varint length prefix before the message bytes, so several messages can be read one
    // after another from one stream.
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static DataWithParams parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DataWithParams parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static DataWithParams parseFrom(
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
  public static Builder newBuilder(DataWithParams prototype) {
    // Starts empty and merges prototype in, so the set fields of prototype are copied.
    return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
  }

  /**
   * Builder for {@link DataWithParams}.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        DataWithParams, Builder> implements
      DataWithParamsOrBuilder {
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
      ((DataWithParams) instance).setVersion(value);
      return this;
    }
    public Builder clearVersion() {
      copyOnWrite();
      ((DataWithParams) instance).clearVersion();
      return this;
    }

    @Override
    public boolean hasHeader() {
      return instance.hasHeader();
    }
    @Override
    public Header getParams() {
      return instance.getParams();
    }
    public Builder setHeader(Header value) {
      copyOnWrite();
      ((DataWithParams) instance).setHeader(value);
      return this;
    }
    public Builder setHeader(
        Header.Builder builderForValue) {
      copyOnWrite();
      ((DataWithParams) instance).setHeader(builderForValue);
      return this;
    }
    public Builder mergeHeader(Header value) {
      // Follows the merge rule of the private mergeHeader: merged into a set header, otherwise
      // replaces it.
      copyOnWrite();
      ((DataWithParams) instance).mergeHeader(value);
      return this;
    }
    public Builder clearHeader() {  copyOnWrite();
      ((DataWithParams) instance).clearHeader();
      return this;
    }

    @Override
    public com.google.protobuf.ByteString getData() {
      return instance.getData();
    }
    public Builder setData(com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((DataWithParams) instance).setData(value);
      return this;
    }
    public Builder clearData() {
      copyOnWrite();
      ((DataWithParams) instance).clearData();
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
        // A fresh message with version 0, no header and ByteString.EMPTY data.
        return new DataWithParams();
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
        DataWithParams other = (DataWithParams) arg1;
        // Version counts as set only when it is non-zero, as in writeTo.
        version_ = v.visitInt(version_ != 0, version_,
            other.version_ != 0, other.version_);
        // The visitor decides how the two headers combine, for example merging them when it is
        // MergeFromVisitor.
        header_ = v.visitMessage(header_, other.header_);
        // Here data counts as set whenever it is a different object from ByteString.EMPTY, even if it is
        // empty.
        data_ = v.visitByteString(data_ != com.google.protobuf.ByteString.EMPTY, data_,
            other.data_ != com.google.protobuf.ByteString.EMPTY, other.data_);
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
          // varint version, and 18 = 2<<3|2 and 26 = 3<<3|2 are length-delimited fields.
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
                Header.Builder subBuilder = null;
                if (header_ != null) {
                  // Keeps the current header so that a second field-2 record is merged into it;
                  // two records that each set a different Header field yield one header with both.
                  subBuilder = header_.toBuilder();
                }
                header_ = input.readMessage(
                    Header.parser(),
                    extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(header_);
                  header_ = subBuilder.buildPartial();
                }

                break;
              }
              case 26: {
                // Unlike the header, a later field-3 record replaces the bytes rather than
                // merging.
                data_ = input.readBytes();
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
      // Double-checked locking: the volatile read skips the lock once PARSER exists, and the
      // second check inside the lock means only one parser is created.
      if (PARSER == null) {    synchronized (DataWithParams.class) {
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
   * Shared empty message; the static block makes it immutable before any caller can reach it.
   */
  private static final DataWithParams DEFAULT_INSTANCE = new DataWithParams();
  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static DataWithParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Assigned only in the GET_PARSER case of dynamicMethod, so it stays null until that case has run.
   */
  private static volatile com.google.protobuf.Parser<DataWithParams> PARSER;

  public static com.google.protobuf.Parser<DataWithParams> parser() {
    // getParserForType goes through the GET_PARSER case, which creates PARSER on first use.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
