/*
 * Exercises the protobuf message classes DataWithParams, ExtendedConfig and VersionedParams with
 * their nested Header, Settings, Options and Params. It checks round trips through bytes and
 * streams, length-delimited framing, and that zero or empty scalars are not written. It also
 * checks how repeated occurrences merge, how the builders' merge and clear methods behave, and
 * that malformed input fails. Several tests feed hand-built wire bytes. A tag byte is field number
 * times 8 plus wire type: 8 is field 1 varint, 18 and 26 are fields 2 and 3 length-delimited.
 * concat joins two encodings so the parser meets each field twice.
 */
package app.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class ProtoMessagesTest {
  private static final ByteString BYTES = ByteString.copyFromUtf8("payload");

  private static Header header() {
    // Builds an empty Header through a builder, so each call can be compared by identity against
    // the shared default instance.
    return Header.newBuilder(Header.getDefaultInstance()).build();
  }

  private static byte[] concat(byte[] a, byte[] b) {
    byte[] out = new byte[a.length + b.length];
    System.arraycopy(a, 0, out, 0, a.length);
    System.arraycopy(b, 0, out, a.length, b.length);
    return out;
  }

  @Test
  public void messagesSurviveToByteArrayAndParseFrom() throws Exception {
    DataWithParams d = DataWithParams.parseFrom(DataWithParams.newBuilder()
        .setVersion(7).setHeader(header()).setData(BYTES).build().toByteArray());
    assertEquals(7, d.getVersion());
    assertTrue(d.hasHeader());
    assertEquals(BYTES, d.getData());

    ExtendedConfig e = ExtendedConfig.parseFrom(ExtendedConfig.newBuilder().setVersion(-3)
        .setSettings(Settings.getDefaultInstance()).setOptions(Options.newBuilder(
            Options.getDefaultInstance())).build().toByteString());
    assertEquals(-3, e.getVersion());
    assertTrue(e.hasSettings() && e.hasOptions());

    VersionedParams v = VersionedParams.parseFrom(new ByteArrayInputStream(VersionedParams
        .newBuilder().setVersion(300).setParams(Params.getDefaultInstance()).build().toByteArray()));
    assertEquals(300, v.getVersion());
    assertTrue(v.hasParams());
    // {8, 1} holds only field 1 (version 1), so params is absent.
    assertFalse(VersionedParams.parseFrom(new byte[] {8, 1}).hasParams());
  }

  @Test
  public void zeroVersionAndEmptyBytesAreNotWritten() throws Exception {
    DataWithParams d = DataWithParams.newBuilder().setVersion(0).setData(ByteString.EMPTY).build();
    // In proto3, a zero varint and empty bytes are the defaults and are left out, so the message
    // encodes to nothing.
    assertEquals(0, d.toByteArray().length);
    assertEquals(0, d.getSerializedSize());
    assertEquals(0, ExtendedConfig.newBuilder().setVersion(0).build().toByteArray().length);
    assertEquals(0, VersionedParams.newBuilder().setVersion(0).build().toByteArray().length);
    // a set but empty nested message is still written (tag, length 0)
    assertArrayEquals(new byte[] {18, 0},
        VersionedParams.newBuilder().setParams(Params.getDefaultInstance()).build().toByteArray());
  }

  @Test
  public void parseDelimitedFromReadsWhatWriteDelimitedToWrote() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataWithParams.newBuilder().setVersion(1).setData(BYTES).build().writeDelimitedTo(out);
    DataWithParams.newBuilder().setVersion(2).setHeader(header()).build().writeDelimitedTo(out);
    ExtendedConfig.newBuilder().setVersion(3).build().writeDelimitedTo(out);
    VersionedParams.newBuilder().setVersion(4).build().writeDelimitedTo(out);
    ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
    DataWithParams first = DataWithParams.parseDelimitedFrom(in);
    assertEquals(1, first.getVersion());
    assertEquals(BYTES, first.getData());
    assertFalse(first.hasHeader());
    DataWithParams second = DataWithParams.parseDelimitedFrom(in);
    assertEquals(2, second.getVersion());
    assertTrue(second.hasHeader());
    assertTrue(second.getData().isEmpty());
    assertEquals(3, ExtendedConfig.parseDelimitedFrom(in).getVersion());
    assertEquals(4, VersionedParams.parseDelimitedFrom(in).getVersion());
    // At a clean end of the stream, parseDelimitedFrom returns null instead of throwing.
    assertEquals(null, VersionedParams.parseDelimitedFrom(in));
  }

  @Test
  public void repeatedFieldsInInputMergeNestedAndReplaceVersionAndBytes() throws Exception {
    byte[] a = DataWithParams.newBuilder().setVersion(1).setHeader(header())
        .setData(ByteString.copyFromUtf8("first")).build().toByteArray();
    byte[] b = DataWithParams.newBuilder().setVersion(2).setHeader(header())
        .setData(ByteString.copyFromUtf8("2")).build().toByteArray();
    DataWithParams d = DataWithParams.parseFrom(concat(a, b));
    // For scalar and bytes fields the last occurrence wins, so version 2 and "2" replace 1 and
    // "first".
    assertEquals(2, d.getVersion());
    assertEquals(ByteString.copyFromUtf8("2"), d.getData());
    assertTrue(d.hasHeader());
    // fields missing from the later occurrence keep the earlier values
    d = DataWithParams.parseFrom(concat(b, new byte[] {18, 0}));
    assertEquals(2, d.getVersion());
    assertEquals(ByteString.copyFromUtf8("2"), d.getData());

    byte[] c = ExtendedConfig.newBuilder().setVersion(5).setSettings(Settings.getDefaultInstance())
        .setOptions(Options.getDefaultInstance()).build().toByteArray();
    // The appended bytes are version 6 (8, 6), an empty field 2 (18, 0) and an empty field 3 (26,
    // 0). Version is replaced, and both nested messages stay present.
    ExtendedConfig e = ExtendedConfig.parseFrom(concat(c, new byte[] {8, 6, 18, 0, 26, 0}));
    assertEquals(6, e.getVersion());
    assertTrue(e.hasSettings() && e.hasOptions());
    // Traced: an empty params, then version 9, then params holding its field 1 = 1, then version
    // 10. The last version wins and params stays set.
    VersionedParams v = VersionedParams.parseFrom(new byte[] {18, 0, 8, 9, 18, 2, 8, 1, 8, 10});
    assertEquals(10, v.getVersion());
    assertTrue(v.hasParams());
  }

  @Test
  public void builderMergeFromTakesOnlyTheOtherMessagesSetFields() {
    DataWithParams base = DataWithParams.newBuilder().setVersion(4).setData(BYTES).build();
    DataWithParams kept = DataWithParams.newBuilder(base)
        .mergeFrom(DataWithParams.newBuilder().setHeader(header()).build()).build();
    assertEquals(4, kept.getVersion());
    assertEquals(BYTES, kept.getData());
    assertTrue(kept.hasHeader());
    DataWithParams replaced = DataWithParams.newBuilder(base).mergeFrom(DataWithParams.newBuilder()
        .setVersion(8).setData(ByteString.copyFromUtf8("x")).build()).build();
    assertEquals(8, replaced.getVersion());
    assertEquals(ByteString.copyFromUtf8("x"), replaced.getData());
    // Building from base gives a builder whose changes leave base itself untouched.
    assertEquals(4, base.getVersion());
  }

  @Test
  public void mergeNestedMergesIntoSetValueAndReplacesUnsetOneAndClearResets() {
    Header h1 = header();
    Header h2 = header();
    DataWithParams.Builder d = DataWithParams.newBuilder().mergeHeader(h1);
    // Merging into an unset field stores the given instance as is.
    assertSame(h1, d.getParams());
    d.mergeHeader(h2);
    assertTrue(d.hasHeader());
    // Merging into a field that is already set builds a new merged message, which is neither of
    // the two inputs.
    assertNotSame(h1, d.getParams());
    assertNotSame(h2, d.getParams());

    Settings s = Settings.newBuilder(Settings.getDefaultInstance()).build();
    Options o = Options.newBuilder(Options.getDefaultInstance()).build();
    ExtendedConfig.Builder e = ExtendedConfig.newBuilder().mergeSettings(s).mergeOptions(o);
    assertSame(s, e.getSettings());
    assertSame(o, e.getOptions());
    e.mergeSettings(Settings.getDefaultInstance()).mergeOptions(Options.getDefaultInstance());
    assertNotSame(s, e.getSettings());
    assertNotSame(o, e.getOptions());

    Params p = Params.newBuilder(Params.getDefaultInstance()).build();
    VersionedParams.Builder v = VersionedParams.newBuilder().mergeParams(p);
    assertSame(p, v.getParams());
    v.mergeParams(Params.getDefaultInstance());
    assertNotSame(p, v.getParams());

    d.setVersion(1).setData(BYTES).clearVersion().clearHeader().clearData();
    e.setVersion(1).clearVersion().clearSettings().clearOptions();
    v.setVersion(1).clearVersion().clearParams();
    assertFalse(d.hasHeader() || e.hasSettings() || e.hasOptions() || v.hasParams());
    // After clearing, the getters return the default instances, and all three builders encode to
    // zero bytes.
    assertSame(Header.getDefaultInstance(), d.getParams());
    assertSame(ByteString.EMPTY, d.getData());
    assertEquals(0, d.build().toByteArray().length + e.build().toByteArray().length
        + v.build().toByteArray().length);
  }

  @Test
  public void truncatedInputFailsWithInvalidProtocolBufferException() {
    byte[] full = DataWithParams.newBuilder().setVersion(1).setData(BYTES).build().toByteArray();
    byte[] cut = java.util.Arrays.copyOf(full, full.length - 1);
    // Dropping the last byte leaves the data field one byte short of its declared length.
    assertThrows(InvalidProtocolBufferException.class, () -> DataWithParams.parseFrom(cut));
    assertThrows(InvalidProtocolBufferException.class,
        () -> DataWithParams.parseFrom(new ByteArrayInputStream(cut)));
    assertThrows(InvalidProtocolBufferException.class,
        () -> ExtendedConfig.parseFrom(new byte[] {8, 1, 26, 4, 8}));
    assertThrows(InvalidProtocolBufferException.class,
        () -> VersionedParams.parseFrom(new byte[] {8, (byte) 0x80}));
    assertThrows(InvalidProtocolBufferException.class,
        () -> VersionedParams.parseDelimitedFrom(new ByteArrayInputStream(new byte[] {5, 18, 3, 8})));
  }

  @Test
  public void unknownFieldsAreSkippedButAStrayEndGroupOrBadWireTypeFails() throws Exception {
    // field 5 varint and field 6 bytes at the top, field 1 inside the nested message
    VersionedParams v = VersionedParams.parseFrom(
        new byte[] {40, 1, 8, 3, 50, 1, 0, 18, 2, 8, 1});
    assertEquals(3, v.getVersion());
    assertTrue(v.hasParams());
    // Four bytes is version (8, 3) plus an empty params (18, 0), so the skipped fields are not
    // written back.
    assertEquals(4, v.getSerializedSize());
    // The settings hold a length-delimited field 1 of one byte, which is skipped, and then comes
    // an empty options (26, 0).
    assertTrue(ExtendedConfig.parseFrom(new byte[] {18, 3, 10, 1, 65, 26, 0}).hasSettings());
    assertThrows(InvalidProtocolBufferException.class,
        () -> DataWithParams.parseFrom(new byte[] {8, 1, 12}));
    assertThrows(InvalidProtocolBufferException.class,
        () -> DataWithParams.parseFrom(new byte[] {18, 1, 15}));
  }
}
