package datamatrix;

import c9.d_2;

import java.util.List;
import java.util.Map;

import s8.c_2;
import s8.e_2;
import s8.f_2;
import s8.j_2;
import s8.l_2;
import s8.n_2;
import s8.o_2;
import s8.p_2;

import y8.b_2;
import y8.g_2;

/**
 * Finds and decodes a Data Matrix code, either by sampling a pure image directly or through the
 * detector.
 */
public final class DataMatrixReader implements l_2 {

  public static final p_2[] EMPTY_SEGMENTS = new p_2[0];

  public final d_2 decoder = new d_2();

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded result
   */
  @Override
  public n_2 b(c_2 image, Map<e_2,?> hints)
      throws j_2, s8.d_2, f_2 {
    y8.e_2 decoderResult;
    p_2[] points;
    // With PURE_BARCODE the grid is read straight from the image and no result points are
    // reported. Otherwise the detector supplies both the bits and the corner points.
    if (hints != null && hints.containsKey(e_2.PURE_BARCODE)) {
      b_2 bits = extractPureBits(image.a());
      decoderResult = decoder.b(bits);
      points = EMPTY_SEGMENTS;
    } else {
      g_2 detectorResult = new d9.a_2(image.a()).c();
      decoderResult = decoder.b(detectorResult.a());
      points = detectorResult.b();
    }
    n_2 result = new n_2(decoderResult.h(), decoderResult.e(),
        points, s8.a_2.DATA_MATRIX);
    List<byte[]> byteSegments = decoderResult.a();
    if (byteSegments != null) {
      result.h(o_2.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.b();
    if (ecLevel != null) {
      result.h(o_2.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public n_2 a(c_2 image)
      throws j_2, s8.d_2, f_2 {
    // Passing no hints means the detector path is always taken.
    return b(image, null);
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it. This is a specialized method that works exceptionally fast in this special
   * case.
   */
  public static b_2 extractPureBits(b_2 image) throws j_2 {

    int[] leftTopBlack = image.j();
    int[] rightBottomBlack = image.f();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw j_2.a();
    }

    // moduleSize is the pixel run from leftTopBlack to the first x where image.d is false.
    int moduleSize = findModuleSize(leftTopBlack, image);

    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];

    // Integer division drops any partial module. Example: x from 10 to 49 spans 40 pixels, and
    // with moduleSize 4 that gives 10 columns.
    int matrixWidth = (right - left + 1) / moduleSize;
    int matrixHeight = (bottom - top + 1) / moduleSize;
    // A span narrower than one module gives zero columns or rows.
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw j_2.a();
    }

    // Push in the "border" by half the module width so that we start
    // sampling in the middle of the module. Just in case the image is a
    // little off, this will help recover.
    int nudge = moduleSize / 2;
    top += nudge;
    left += nudge;

    // Now just read off the bits
    b_2 bits = new b_2(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      int iOffset = top + y * moduleSize;
      for (int x = 0; x < matrixWidth; x++) {
        // Example: moduleSize 4 and left 10 become 12 after the nudge, so x=0 samples 12 and x=1
        // samples 16.
        if (image.d(left + x * moduleSize, iOffset)) {
          bits.m(x, y);
        }
      }
    }
    return bits;
  }

  public static int findModuleSize(int[] leftTopBlack, b_2 image) throws j_2 {
    int width = image.k();
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    while (x < width && image.d(x, y)) {
      x++;
    }
    // Reaching width means the run never stopped, so no size can be taken.
    if (x == width) {
      throw j_2.a();
    }

    int moduleSize = x - leftTopBlack[0];
    // A zero size would make the divisions in extractPureBits throw ArithmeticException.
    if (moduleSize == 0) {
      throw j_2.a();
    }
    return moduleSize;
  }

}
