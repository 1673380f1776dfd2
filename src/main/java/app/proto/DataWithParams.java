package app.proto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Message with a version number, a nested {@link Header} message and raw bytes.
 */
public final class DataWithParams extends
    z3.q_2<
        DataWithParams, DataWithParams.Builder> implements
    DataWithParamsOrBuilder {
  /**
   * Private, so instances come only from the NEW_MUTABLE_INSTANCE case and the DEFAULT_INSTANCE
   * initializer below.
   */
  private DataWithParams() {
  }

  public static final int VERSION_FIELD_NUMBER = 1;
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
  private Header header_;
  @Override
  public boolean hasHeader() {
    return header_ != null;
  }
  @Override
  public Header getParams() {
    // Returns header_ despite its name. It is never null: an unset header reads as
    // Header.getDefaultInstance(), and only hasHeader tells the two apart.
    return header_ == null ? Header.getDefaultInstance() : header_;
  }
  private void setHeader(Header value) {
    Objects.requireNonNull(value);
    header_ = value;
  }
  private void setHeader(
      Header.Builder builderForValue) {
    header_ = builderForValue.build();
  }
  /**
   * Merges into the current value unless it is unset or the default instance.
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeHeader(Header value) {
    // This is a reference comparison. An empty Header that is a different object from the default
    // instance is merged into, not replaced.
    if (header_ != null &&
        header_ != Header.getDefaultInstance()) {
      header_ =
        Header.newBuilder(header_).z1(value).T();
    } else {
      header_ = value;
    }
  }
  private void clearHeader() {  header_ = null;
  }

  public static final int DATA_FIELD_NUMBER = 3;
  /**
   * Starts as z3.g_2.e rather than null. VISIT treats exactly this object as unset.
   */
  private z3.g_2 data_ = z3.g_2.e;
  @Override
  public z3.g_2 getData() {
    return data_;
  }
  private void setData(z3.g_2 value) {
    Objects.requireNonNull(value);
    data_ = value;
  }
  private void clearData() {

    // Resets to the value the default instance holds rather than to null.
    data_ = getDefaultInstance().getData();
  }

  @Override
  public void x0(z3.i_2 output)
                      throws IOException {
    // Zero is not written, so a version of 0 reads back the same as an absent one.
    // getSerializedSize must skip fields under exactly the same conditions as this method.
    if (version_ != 0) {
      output.r1(1, version_);
    }
    if (header_ != null) {
      output.S0(2, getParams());
    }
    // Empty bytes are not written, so they read back as unset.
    if (!data_.isEmpty()) {
      output.A0(3, data_);
    }
  }

  @Override
  public int getSerializedSize() {
    int c_4 = this.c_4;
    // The value -1 means the size is not yet computed. Any other value is returned without looking
    // at the fields again.
    if (c_4 != -1) return c_4;

    c_4 = 0;
    if (version_ != 0) {
      c_4 += z3.i_2
        .c0(1, version_);
    }
    if (header_ != null) {
      c_4 += z3.i_2
        .L(2, getParams());
    }
    if (!data_.isEmpty()) {
      c_4 += z3.i_2
        .o(3, data_);
    }
    this.c_4 = c_4;
    return c_4;
  }

  public static DataWithParams parseFrom(
      z3.g_2 data)
      throws z3.t_2 {
    return z3.q_2.I1(DEFAULT_INSTANCE, data);
  }
  public static DataWithParams parseFrom(
      z3.g_2 data,
      z3.n_2 extensionRegistry)
      throws z3.t_2 {
    return z3.q_2.J1(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DataWithParams parseFrom(byte[] data)
      throws z3.t_2 {
    return z3.q_2.O1(DEFAULT_INSTANCE, data);
  }
  public static DataWithParams parseFrom(
      byte[] data,
      z3.n_2 extensionRegistry)
      throws z3.t_2 {
    return z3.q_2.P1(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DataWithParams parseFrom(InputStream input) throws IOException {
    return z3.q_2.G1(DEFAULT_INSTANCE, input);
  }
  public static DataWithParams parseFrom(
      InputStream input,
      z3.n_2 extensionRegistry)
      throws IOException {
    return z3.q_2.H1(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DataWithParams parseDelimitedFrom(InputStream input)
      throws IOException {
    return z3.q_2.M1(DEFAULT_INSTANCE, input);
  }
  public static DataWithParams parseDelimitedFrom(
      InputStream input,
      z3.n_2 extensionRegistry)
      throws IOException {
    return z3.q_2.N1(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DataWithParams parseFrom(
      z3.h_2 input)
      throws IOException {
    return z3.q_2.K1(DEFAULT_INSTANCE, input);
  }
  public static DataWithParams parseFrom(
      z3.h_2 input,
      z3.n_2 extensionRegistry)
      throws IOException {
    return z3.q_2.L1(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(DataWithParams prototype) {
    return ((Builder) DEFAULT_INSTANCE.toBuilder()).z1(prototype);
  }

  /**
   * Builder for {@link DataWithParams}.
   */
  public static final class Builder extends
      z3.q_2.b<
        DataWithParams, Builder> implements
      DataWithParamsOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public int getVersion() {
      return b.getVersion();
    }
    public Builder setVersion(int value) {
      v1();
      ((DataWithParams) b).setVersion(value);
      return this;
    }
    public Builder clearVersion() {
      v1();
      ((DataWithParams) b).clearVersion();
      return this;
    }

    @Override
    public boolean hasHeader() {
      return b.hasHeader();
    }
    @Override
    public Header getParams() {
      return b.getParams();
    }
    public Builder setHeader(Header value) {
      v1();
      ((DataWithParams) b).setHeader(value);
      return this;
    }
    public Builder setHeader(
        Header.Builder builderForValue) {
      v1();
      ((DataWithParams) b).setHeader(builderForValue);
      return this;
    }
    public Builder mergeHeader(Header value) {
      v1();
      ((DataWithParams) b).mergeHeader(value);
      return this;
    }
    public Builder clearHeader() {  v1();
      ((DataWithParams) b).clearHeader();
      return this;
    }

    @Override
    public z3.g_2 getData() {
      return b.getData();
    }
    public Builder setData(z3.g_2 value) {
      v1();
      ((DataWithParams) b).setData(value);
      return this;
    }
    public Builder clearData() {
      v1();
      ((DataWithParams) b).clearData();
      return this;
    }

  }
  @SuppressWarnings("unchecked")
  @Override
  protected final Object e1(
      z3.q_2.l_2 method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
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
        z3.q_2.n_2 v = (z3.q_2.n_2) arg0;
        DataWithParams other = (DataWithParams) arg1;
        // Version counts as set only when it is non-zero, as in x0.
        version_ = v.s(version_ != 0, version_,
            other.version_ != 0, other.version_);
        header_ = v.n(header_, other.header_);
        // Here data counts as set whenever it is a different object from z3.g_2.e, even if it is
        // empty.
        data_ = v.x(data_ != z3.g_2.e, data_,
            other.data_ != z3.g_2.e, other.data_);
        if (v == z3.q_2.k_2.a) {
        }
      return this;
    }
    case MERGE_FROM_STREAM: {
      z3.h_2 input = (z3.h_2) arg0;
      z3.n_2 extensionRegistry = (z3.n_2) arg1;
      try {
        boolean done = false;
        // Tag 0 ends the input; unknown tags are skipped until that fails.
        while (!done) {
          int tag = input.X();
          if (tag == 0) {
            done = true;
          } else {
            switch (tag) {
              // Tag 8 is field 1 with wire type 0: (1 << 3) | 0.
              case 8: {

                // A repeated occurrence overwrites the earlier value, so the last one wins.
                version_ = input.Y();
                break;
              }
              // Tag 18 is field 2 with wire type 2: (2 << 3) | 2.
              case 18: {
                // The builder is taken before header_ is overwritten, so a second occurrence of
                // field 2 is combined with the first instead of replacing it.
                Header.Builder subBuilder = null;
                if (header_ != null) {
                  subBuilder = header_.toBuilder();
                }
                header_ = input.F(
                    Header.parser(),
                    extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.z1(header_);
                  header_ = subBuilder.T();
                }

                break;
              }
              // Tag 26 is field 3 with wire type 2: (3 << 3) | 2. Unlike field 2, a later
              // occurrence replaces earlier bytes instead of being combined with them.
              case 26: {
                data_ = input.v();
                break;
              }
              default: {
                if (!input.g0(tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        }
      } catch (z3.t_2 e) {
        // e1 declares no checked exceptions, so parse failures leave as RuntimeException.
        throw new RuntimeException(e.j(this));
      } catch (IOException e) {
        // An IOException is first wrapped in the same type as the first catch, keeping its
        // message.
        throw new RuntimeException(new z3.t_2(e.getMessage()).j(this));
      }
    }
    // The merge case has no return. Once the loop ends, control falls into this case and returns
    // DEFAULT_INSTANCE.
    case GET_DEFAULT_INSTANCE: {
      return DEFAULT_INSTANCE;
    }
    case GET_PARSER: {
      // Double-checked locking: the volatile PARSER makes the lazily built parser visible to other
      // threads, and the second check inside the lock stops two threads from each creating one.
      if (PARSER == null) {    synchronized (DataWithParams.class) {
          if (PARSER == null) {
            PARSER = new z3.q_2.c<>(DEFAULT_INSTANCE);
          }
        }
      }
      return PARSER;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final DataWithParams DEFAULT_INSTANCE = new DataWithParams();
  static {
    DEFAULT_INSTANCE.s1();
  }

  public static DataWithParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Assigned only in the GET_PARSER case of e1, so it stays null until that case has run.
   */
  private static volatile z3.g0_2<DataWithParams> PARSER;

  public static z3.g0_2<DataWithParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
