package barcode.maxicode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;

import java.awt.image.BufferedImage;
import java.util.Map;
import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The images were made by zint 2.11.1 (Debian), each with -b MAXICODE --scale=0.5 and:
 * mode4.png: --mode=4 -d 'MaxiCode mode 4: Grüße 123456789'
 * mode2.png: --mode=2 --esc --primary=152382802840001 --scmvv=96 -d '1Z12345678\GUPSN\G\GSEATTLE\GWA\R\E'
 * mode3.png: --mode=3 --primary=SW1A2A826001 -d 'Mode 3'
 * mode5.png: --mode=5 -d 'MODE 5 ENHANCED EC'
 * mode6.png: --mode=6 -d 'PROGRAM'
 */
public class MaxiCodeReaderTest {

    private static final Map<DecodeHintType, ?> PURE = Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE);

    @Test
    public void decodesPureMode4Symbol() throws Exception {
        Result result = new MaxiCodeReader().decode(image("mode4", 0), PURE);
        assertEquals("MaxiCode mode 4: Grüße 123456789", result.getText());
        assertEquals(BarcodeFormat.MAXICODE, result.getBarcodeFormat());
    }

    @Test
    public void putsCarrierMessageAfterHeaderOrBeforeText() throws Exception {
        assertEquals("[)>\u001E01\u001D96152382802\u001D840\u001D001\u001D1Z12345678\u001DUPSN\u001D\u001DSEATTLE\u001DWA\u001E\u0004",
                new MaxiCodeReader().decode(image("mode2", 0), PURE).getText());
        assertEquals("SW1A2A\u001D826\u001D001\u001DMode 3", new MaxiCodeReader().decode(image("mode3", 0), PURE).getText());
    }

    @Test
    public void refusesImagesWithoutPureHintAndUnknownModes() throws Exception {
        assertThrows(NotFoundException.class, () -> new MaxiCodeReader().decode(image("mode4", 0)));
        assertThrows(FormatException.class, () -> new MaxiCodeReader().decode(image("mode6", 0), PURE));
    }

    @Test
    public void correctsUpToTenErrorsPerInterleaveInStandardModes() throws Exception {
        // 14 codewords of the first band and 6 of the second: 10 errors in the even and 10 in the odd half
        assertEquals("MaxiCode mode 4: Grüße 123456789", new MaxiCodeReader().decode(image("mode4", 20), PURE).getText());
        assertThrows(ChecksumException.class, () -> new MaxiCodeReader().decode(image("mode4", 22), PURE));
    }

    @Test
    public void correctsUpToFourteenErrorsPerInterleaveInMode5() throws Exception {
        assertEquals("MODE 5 ENHANCED EC", new MaxiCodeReader().decode(image("mode5", 28), PURE).getText());
    }

    /**
     * The symbol of a test image with one module flipped in each of the first damaged codewords of the
     * secondary message: 14 codewords a band of three rows, two columns each, from the top.
     */
    private static BinaryBitmap image(String name, int damaged) throws Exception {
        BufferedImage png = ImageIO.read(MaxiCodeReaderTest.class.getResource("/maxicode/" + name + ".png"));
        int w = png.getWidth();
        int[] pixels = png.getRGB(0, 0, w, png.getHeight(), null, 0, w);
        int[] box = bitmap(pixels, w).getBlackMatrix().getEnclosingRectangle();
        for (int k = 0; k < damaged; k++) {
            int column = 2 * (k % 14);
            int row = 3 * (k / 14) + 1;
            // the middle of the module, where the reader samples it
            int x = box[0] + (column * box[2] + box[2] / 2 + (row & 1) * box[2] / 2) / 30;
            int y = box[1] + (row * box[3] + box[3] / 2) / 33;
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    pixels[(y + dy) * w + x + dx] ^= 0xFFFFFF;
                }
            }
        }
        return bitmap(pixels, w);
    }

    private static BinaryBitmap bitmap(int[] pixels, int width) {
        return new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(width, pixels.length / width, pixels)));
    }
}
