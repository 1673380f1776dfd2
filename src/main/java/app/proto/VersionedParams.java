package app.proto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Message with a version number and a nested {@link Params} message.
 */
public final class VersionedParams
    extends z3.q_2<VersionedParams, VersionedParams.Builder> implements
    VersionedParamsOrBuilder {
  /**
   * Private, so instances come only from the NEW_MUTABLE_INSTANCE case and the DEFAULT_INSTANCE
   * initializer below.
   */
  private VersionedParams() {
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

  public static final int PARAMS_FIELD_NUMBER = 2;
  private Params params_;
  @Override
  public boolean hasParams() {
    return params_ != null;
  }
  @Override
  public Params getParams() {
    // Never returns null: an unset field reads as Params.getDefaultInstance(), and only hasParams
    // tells the two apart.
    return params_ == null ? Params.getDefaultInstance() : params_;
  }
  private void setParams(Params value) {
    Objects.requireNonNull(value);
    params_ = value;
  }
  private void setParams(
      Params.Builder builderForValue) {
    params_ = builderForValue.build();
  }
  /**
   * Merges into the current value unless it is unset or the default instance.
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeParams(Params value) {
    // This is a reference comparison. An empty Params that is a different object from the default
    // instance is merged into, not replaced.
    if (params_ != null &&
        params_ != Params.getDefaultInstance()) {
      params_ =
        Params.newBuilder(params_).z1(value).T();
    } else {
      params_ = value;
    }
  }
  private void clearParams() {  params_ = null;
  }

  @Override
  public void x0(z3.i_2 output)
                      throws IOException {
    // Zero is not written, so a version of 0 reads back the same as an absent one.
    // getSerializedSize must skip it under the same condition.
    if (version_ != 0) {
      output.r1(1, version_);
    }
    if (params_ != null) {
      output.S0(2, getParams());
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
    if (params_ != null) {
      c_4 += z3.i_2
        .L(2, getParams());
    }
    this.c_4 = c_4;
    return c_4;
  }

  public static VersionedParams parseFrom(
      z3.g_2 data)
      throws z3.t_2 {
    return z3.q_2.I1(DEFAULT_INSTANCE, data);
  }
  public static VersionedParams parseFrom(
      z3.g_2 data,
      z3.n_2 extensionRegistry)
      throws z3.t_2 {
    return z3.q_2.J1(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static VersionedParams parseFrom(byte[] data)
      throws z3.t_2 {
    return z3.q_2.O1(DEFAULT_INSTANCE, data);
  }
  public static VersionedParams parseFrom(
      byte[] data,
      z3.n_2 extensionRegistry)
      throws z3.t_2 {
    return z3.q_2.P1(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static VersionedParams parseFrom(InputStream input) throws IOException {
    return z3.q_2.G1(DEFAULT_INSTANCE, input);
  }
  public static VersionedParams parseFrom(
      InputStream input,
      z3.n_2 extensionRegistry)
      throws IOException {
    return z3.q_2.H1(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static VersionedParams parseDelimitedFrom(InputStream input)
      throws IOException {
    return z3.q_2.M1(DEFAULT_INSTANCE, input);
  }
  public static VersionedParams parseDelimitedFrom(
      InputStream input,
      z3.n_2 extensionRegistry)
      throws IOException {
    return z3.q_2.N1(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static VersionedParams parseFrom(
      z3.h_2 input)
      throws IOException {
    return z3.q_2.K1(DEFAULT_INSTANCE, input);
  }
  public static VersionedParams parseFrom(
      z3.h_2 input,
      z3.n_2 extensionRegistry)
      throws IOException {
    return z3.q_2.L1(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(VersionedParams prototype) {
    return ((Builder) DEFAULT_INSTANCE.toBuilder()).z1(prototype);
  }

  /**
   * Builder for {@link VersionedParams}.
   */
  public static final class Builder extends
      z3.q_2.b<
        VersionedParams, Builder> implements
      VersionedParamsOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public int getVersion() {
      return b.getVersion();
    }
    public Builder setVersion(int value) {
      v1();
      ((VersionedParams) b).setVersion(value);
      return this;
    }
    public Builder clearVersion() {
      v1();
      ((VersionedParams) b).clearVersion();
      return this;
    }

    @Override
    public boolean hasParams() {
      return b.hasParams();
    }
    @Override
    public Params getParams() {
      return b.getParams();
    }
    public Builder setParams(Params value) {
      v1();
      ((VersionedParams) b).setParams(value);
      return this;
    }
    public Builder setParams(
        Params.Builder builderForValue) {
      v1();
      ((VersionedParams) b).setParams(builderForValue);
      return this;
    }
    public Builder mergeParams(Params value) {
      v1();
      ((VersionedParams) b).mergeParams(value);
      return this;
    }
    public Builder clearParams() {  v1();
      ((VersionedParams) b).clearParams();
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
        z3.q_2.n_2 v = (z3.q_2.n_2) arg0;
        VersionedParams other = (VersionedParams) arg1;
        // Version counts as set only when it is non-zero, as in x0.
        version_ = v.s(version_ != 0, version_,
            other.version_ != 0, other.version_);
        params_ = v.n(params_, other.params_);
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
                // The builder is taken before params_ is overwritten, so a second occurrence of
                // field 2 is combined with the first instead of replacing it.
                Params.Builder subBuilder = null;
                if (params_ != null) {
                  subBuilder = params_.toBuilder();
                }
                params_ = input.F(
                    Params.parser(),
                    extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.z1(params_);
                  params_ = subBuilder.T();
                }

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
      if (PARSER == null) {    synchronized (VersionedParams.class) {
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


  /**
   * Static fields initialize in textual order, so this runs before the static block below.
   */
  private static final VersionedParams DEFAULT_INSTANCE = new VersionedParams();
  static {
    DEFAULT_INSTANCE.s1();
  }

  public static VersionedParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Assigned only in the GET_PARSER case of e1, so it stays null until that case has run.
   */
  private static volatile z3.g0_2<VersionedParams> PARSER;

  public static z3.g0_2<VersionedParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
