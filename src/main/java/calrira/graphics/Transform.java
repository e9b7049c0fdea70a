package calrira.graphics;

import calrira.core.AbstractRationalException;
import calrira.core.ConversionException;
import calrira.core.IntervalOverlapException;
import calrira.core.IntervalSupport;
import calrira.core.NumericValue;
import calrira.errors.DimensionException;
import calrira.errors.NotRealException;
import calrira.expr.Environment;
import calrira.units.BaseUnitSystem;
import calrira.units.SimpleUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * A wrapper for the affine 2-d transformation matrix concept available in
 * several graphics systems.<p>
 * <p/>
 * This is modelled on the 6-element arrays found in Java's
 * java.awt.geom.AffineTransform class, where the transform is represented like
 * this:
 * <p/>
 * [ a c e ] [ b d f ] [ 0 0 1 ]<p>
 * <p/>
 * Thus the equations that define how a 2-d point (x,y) is transformed into a
 * point (x', y') are:<br><ul>
 * <li>x' = ax + cy + e  <li>y' = bx + dy + f</ul>
 * <p/>
 * <p>In the case where the transform is purely translational,
 * <p/>
 * a = d = 1 b = c = 0 e = translation in x f = translation in y<p>
 * <p/>
 * In the case where the transform is purely rotational by an angle theta,
 * a = d = cos(theta), b = sin(theta), c = -sin(theta), e and f are zero.<p>
 * <p/>
 * In the case where the transform is purely scaling, s is the scale factor in
 * the x direction, and t is the scale factor in the y direction; then a =
 * scale factor in x direction = s b = c = zero d = scale factor in the y
 * direction = t e and f are zero.
 */
public class Transform {

  /**
   * In the class doc's terms: a = scaleX, b = shearY, c = shearX, d = scaleY, e = translateX, f =
   * translateY. A zero component is stored as null (see nullIfZero), and the null-aware helpers
   * below treat null as zero.
   */
  private Unit scaleX,
      translateX,
      shearX,
      scaleY,
      translateY,
      shearY;

  /**
   * These are caches built on first request. The components never change after construction, so a
   * built cache is reused as is, and the sign passed to later calls is ignored. getUnits and
   * getUnitsFor each keep their own array, as only getUnitsFor converts e and f.
   */
  private Unit units[];
  private Unit unitsFor[];
  private double doubleValues[];
  private float floatValues[];
  private float matrix3x3[];

  // Reflect what kind of Transform we defined.
  private int flags;

  private static final int KIND_IDENTITY = 0;
  private static final int KIND_TRANSLATE = 1;
  private static final int KIND_SCALE = 2;
  private static final int KIND_ROTATE = 4;

  /**
   * All three kind bits, i.e. 7.
   */
  private static final int KIND_ALL = KIND_TRANSLATE + KIND_SCALE + KIND_ROTATE;

  /**
   * a = d = 1, and every other component is zero (null).
   */
  public static final Transform IDENTITY = new Transform(KIND_IDENTITY,
                                                         SimpleUnit.ONE, null,
                                                         null, SimpleUnit.ONE,
                                                         null, null);

  /**
   * The parameters are in the flat order a, b, c, d, e, f. The cached arrays are built later, on
   * demand.
   */
  private Transform(int flags, Unit scaleX, Unit shearY,
                    Unit shearX, Unit scaleY,
                    Unit translateX, Unit translateY) {
    this.flags = flags;

    this.scaleX = nullIfZero(scaleX);
    this.shearY = nullIfZero(shearY);
    this.shearX = nullIfZero(shearX);
    this.scaleY = nullIfZero(scaleY);
    this.translateX = nullIfZero(translateX);
    this.translateY = nullIfZero(translateY);

    this.units = null;
    this.doubleValues = null;
    this.floatValues = null;
  }

  /**
   * A null value comes back as null, and a dimensionless value comes back unchanged. Any other
   * value is multiplied by sign.
   */
  public Unit convertUnit(Unit srcUnit, Unit sign)
      throws AbstractRationalException {

    Unit newUnit;

    if (srcUnit == null) {
      return srcUnit;
    }

    if (UnitMath.isDimensionless(srcUnit)) {
      newUnit = srcUnit;
    } else {
      newUnit = UnitMath.multiply(srcUnit, sign);
    }

    return newUnit;
  }

  /**
   * Order a, b, c, d, e, f, with zero components as SimpleUnit.ZERO. The cached array itself is
   * returned, so changes to it show in later calls.
   */
  public Unit[] getUnits() {
    if (units == null) {
      units = new Unit[6];
      units[0] = defaultIfNull(scaleX);
      units[1] = defaultIfNull(shearY);
      units[2] = defaultIfNull(shearX);
      units[3] = defaultIfNull(scaleY);
      units[4] = defaultIfNull(translateX);
      units[5] = defaultIfNull(translateY);
    }

    return units;
  }

  /**
   * Same order as getUnits; only e and f pass through convertUnit.
   */
  public Unit[] getUnitsFor(Unit sign)
      throws AbstractRationalException {
    if (unitsFor == null) {
      unitsFor = new Unit[6];
      unitsFor[0] = defaultIfNull(scaleX);
      unitsFor[1] = defaultIfNull(shearY);
      unitsFor[2] = defaultIfNull(shearX);
      unitsFor[3] = defaultIfNull(scaleY);
      unitsFor[4] = convertUnit(defaultIfNull(translateX), sign);
      unitsFor[5] = convertUnit(defaultIfNull(translateY), sign);
    }

    return unitsFor;
  }

  /**
   * The values are converted once, so the first call's sign fixes the cached result.
   */
  public double[] getDoubleValues(Unit sign)
      throws NotRealException, AbstractRationalException {
    if (doubleValues == null) {
      doubleValues = new double[6];
      doubleValues[0] = UnitMath.toDouble(defaultIfNull(scaleX));
      doubleValues[1] = UnitMath.toDouble(defaultIfNull(shearY));
      doubleValues[2] = UnitMath.toDouble(defaultIfNull(shearX));
      doubleValues[3] = UnitMath.toDouble(defaultIfNull(scaleY));
      doubleValues[4] = UnitMath.toDouble(convertUnit(defaultIfNull(translateX), sign));
      doubleValues[5] = UnitMath.toDouble(convertUnit(defaultIfNull(translateY), sign));
    }

    return doubleValues;
  }

  /**
   * The values are converted once, so the first call's sign fixes the cached result.
   */
  public float[] getFloatValues(Unit sign)
      throws NotRealException, AbstractRationalException {
    if (floatValues == null) {
      floatValues = new float[6];
      floatValues[0] = UnitMath.toFloat(defaultIfNull(scaleX));
      floatValues[1] = UnitMath.toFloat(defaultIfNull(shearY));
      floatValues[2] = UnitMath.toFloat(defaultIfNull(shearX));
      floatValues[3] = UnitMath.toFloat(defaultIfNull(scaleY));
      floatValues[4] = UnitMath.toFloat(convertUnit(defaultIfNull(translateX), sign));
      floatValues[5] = UnitMath.toFloat(convertUnit(defaultIfNull(translateY), sign));
    }

    return floatValues;
  }

  /**
   * Row-major 3x3 [a c e; b d f; 0 0 1]. Here e and f pass through convertUnit, as in the other
   * getters.
   */
  public float[] getMatrix3x3(Unit sign)
      throws NotRealException, AbstractRationalException {
    if (matrix3x3 == null) {
      matrix3x3 = new float[9];
      matrix3x3[0] = UnitMath.toFloat(defaultIfNull(scaleX));
      matrix3x3[1] = UnitMath.toFloat(defaultIfNull(shearX));
      matrix3x3[2] = UnitMath.toFloat(convertUnit(defaultIfNull(translateX), sign));
      matrix3x3[3] = UnitMath.toFloat(defaultIfNull(shearY));
      matrix3x3[4] = UnitMath.toFloat(defaultIfNull(scaleY));
      matrix3x3[5] = UnitMath.toFloat(convertUnit(defaultIfNull(translateY), sign));
      matrix3x3[6] = 0.0f;
      matrix3x3[7] = 0.0f;
      matrix3x3[8] = 1.0f;
    }

    return matrix3x3;
  }

  /**
   * Each getter returns ZERO for a component stored as null.
   */
  public Unit getScaleX() {
    return defaultIfNull(scaleX);
  }

  public Unit getShearY() {
    return defaultIfNull(shearY);
  }

  public Unit getShearX() {
    return defaultIfNull(shearX);
  }

  public Unit getScaleY() {
    return defaultIfNull(scaleY);
  }

  public Unit getTranslateX() {
    return defaultIfNull(translateX);
  }

  public Unit getTranslateY() {
    return defaultIfNull(translateY);
  }

  /**
   * Create a Transform that is just a translation: no scaling or rotation.
   */
  public static Transform translation(final Unit x,
                                      final Unit y,
                                      Environment env) {
    // a = d = 1, so only the translation moves points.
    return new Transform(KIND_TRANSLATE,
                         SimpleUnit.ONE, null, null, SimpleUnit.ONE,
                         x, y);
  }

  /**
   * Create a Transform that is just a scaling: no translation or rotation.
   */
  public static Transform scaling(final Unit sx,
                                  final Unit sy,
                                  Environment env) {
    return new Transform(KIND_SCALE,
                         sx, null, null, sy,
                         null, null);
  }

  /**
   * Create a Transform that scales by sx and sy and translates by tx and ty:
   * no rotation.
   */
  public static Transform rotation(final Unit sx,
                                   final Unit sy,
                                   final Unit tx,
                                   final Unit ty,
                                   Environment env) {
    // The flags mark translation and scaling only.
    return new Transform(KIND_TRANSLATE | KIND_SCALE,
                         sx, null, null, sy,
                         tx, ty);
  }

  /**
   * Create a Transform that scales by sx and sy about the point (x, y): no
   * rotation.
   */
  public static Transform rotationAboutPoint(final Unit sx,
                                             final Unit sy,
                                             final Unit x,
                                             final Unit y,
                                             Environment env)
      throws AbstractRationalException, DimensionException {

    // tx = x * (1 - sx) leaves x in place: sx * x + tx = x. With sx = 2 and x = 3, tx = -3, and 2
    // * 3 - 3 = 3.
    Unit tx = UnitMath.subtract(SimpleUnit.ONE, sx);
    tx = UnitMath.multiply(x, tx);

    Unit ty = UnitMath.subtract(SimpleUnit.ONE, sy);
    ty = UnitMath.multiply(y, ty);

    return new Transform(KIND_TRANSLATE | KIND_SCALE,
                         sx, null, null, sy,
                         tx, ty);

  }

  /**
   * Create a transform matrix that will transform the source rectangle (given
   * by its corner, width and height) into the destination rectangle.  Rotation,
   * if given, is about the destination corner.
   */
  public static Transform fromRectangle(final Unit sourceX1,
                                        final Unit sourceY1,
                                        final Unit sourceWidth,
                                        final Unit sourceHeight,
                                        final Unit destX1,
                                        final Unit destY1,
                                        final Unit destWidth,
                                        final Unit destHeight,
                                        final Unit rotation,
                                        final boolean preserveAspectRatio,
                                        Environment env)
      throws AbstractRationalException, DimensionException, IntervalOverlapException {

    // The scale on each axis is the destination size over the source size. With
    // preserveAspectRatio both axes take the smaller factor, so 2 and 3 become 2 and 2 and the
    // source fits inside.
    Unit xs = UnitMath.divide(destWidth, sourceWidth);
    Unit ys = UnitMath.divide(destHeight, sourceHeight);

    if (preserveAspectRatio == true) {
      if (UnitMath.compare(xs, ys) < 0) {
        ys = xs;
      } else {
        xs = ys;
      }
    }

    Transform rotMat = null;

    if (rotation != null) {
      rotMat = fromPairs(rotation,
                         destX1,
                         destY1,
                         env);
    }

    Unit sx = xs;
    Unit sy = ys;

    // The translation maps the source corner onto the destination corner: sx * sourceX1 + tx =
    // destX1.
    Unit tx = UnitMath.subtract(destX1,
                                UnitMath.multiply(sourceX1, sx));
    Unit ty = UnitMath.subtract(destY1,
                                UnitMath.multiply(sourceY1, sy));

    Transform scaleTrans = Transform.fromComponents(sx, null,
                                                    null, sy,
                                                    tx, ty,
                                                    env);

    if (rotMat != null) {
      // The product maps p to rotMat(scaleTrans(p)), so scaling and placement happen first and the
      // rotation about (destX1, destY1) comes after.
      return Transform.multiplyMatrices(rotMat, scaleTrans);
    }

    return scaleTrans;
  }

  /**
   * Create a rotation Transform from an angle. Create a
   * Transform that is just a rotation: no other scaling or translation.
   */
  public static Transform fromUnit(final Unit theta, Environment env)
      throws AbstractRationalException, DimensionException {
    // Convert to radians if not already in those (or angles).
    NumericValue thetaRadNum = GraphicsUtils.toRadian(theta, env);

    // The angle's cosine and sine become dimensionless scale units.
    SimpleUnit cosM = SimpleUnit.ofScale(IntervalSupport.cos(thetaRadNum));
    SimpleUnit sinM = SimpleUnit.ofScale(IntervalSupport.sin(thetaRadNum));

    return new Transform(KIND_ROTATE,
                         cosM, sinM,
                         UnitMath.negate(sinM), cosM,
                         null, null);
  }

  /**
   * Create a Transform that rotates by the angle theta about the point
   * (sx, sy).
   */
  public static Transform fromPairs(final Unit theta,
                                    final Unit sx,
                                    final Unit sy,
                                    Environment env)
      throws AbstractRationalException, DimensionException {
    // Convert to radians if not already in those (or angles).
    NumericValue thetaRadNum = GraphicsUtils.toRadian(theta, env);

    SimpleUnit cosM = SimpleUnit.ofScale(IntervalSupport.cos(thetaRadNum));
    SimpleUnit sinM = SimpleUnit.ofScale(IntervalSupport.sin(thetaRadNum));

    // 1 - cos(theta)
    Unit omCos = UnitMath.subtract(SimpleUnit.ONE, cosM);

    // The translation is complicated, and involves the sine and cosine.
    Unit tx = UnitMath.multiply(sx, omCos);
    // tx = sx(1 - cos) + sy * sin and ty = sy(1 - cos) - sx * sin. For 90 degrees about (1, 0),
    // cos is 0 and sin is 1, so tx = 1 and ty = -1.
    tx = UnitMath.add(tx, UnitMath.multiply(sy, sinM));

    Unit ty = UnitMath.multiply(sy, omCos);
    ty = UnitMath.subtract(ty, UnitMath.multiply(sx, sinM));

    return new Transform(KIND_ROTATE,
                         cosM, sinM,
                         UnitMath.negate(sinM), cosM,
                         tx, ty);
  }

  /**
   * Create a transform with all the components specified.
   */
  public  static Transform fromComponents(final Unit sx,
                                    final Unit su,
                                    final Unit sv,
                                    final Unit sy,
                                    final Unit tx,
                                    final Unit ty,
                                    Environment env)
      throws AbstractRationalException, DimensionException {
    // The flags are KIND_ALL whatever the values, so isIdentity is false and hasRotation is true
    // even for an identity matrix.
    return new Transform(KIND_ALL,
                         sx, su, sv, sy,
                         tx, ty);
  }

  /**
   * Invert a Transform matrix.
   */
  public static Transform invert(Transform trans)
      throws AbstractRationalException, DimensionException {

    // Determinant of the 2x2 part.
    Unit wd = subtractNullable(multiplyNullable(trans.scaleX, trans.scaleY),
                               multiplyNullable(trans.shearY, trans.shearX));

    Unit sx;
    Unit su;
    Unit tx;
    Unit sv;
    Unit sy;
    Unit ty;

    // wd becomes 1 / det. When both products are zero the determinant is null, and divideNullable
    // throws ConversionException.singleton.
    wd = divideNullable(SimpleUnit.ONE, wd);

    sx = trans.scaleY;
    sx = multiplyNullable(sx, wd);

    su = multiplyNullable(negateNullable(trans.shearY), wd);

    // e' = (c * f - d * e) / det, and a' = d / det above.
    tx = subtractNullable(multiplyNullable(trans.shearX, trans.translateY),
                          multiplyNullable(trans.scaleY, trans.translateX));
    tx = multiplyNullable(tx, wd);

    sv = multiplyNullable(negateNullable(trans.shearX), wd);

    sy = multiplyNullable(trans.scaleX, wd);

    // f' = (b * e - a * f) / det, and d' = a / det above.
    ty = subtractNullable(multiplyNullable(trans.shearY, trans.translateX),
                          multiplyNullable(trans.scaleX, trans.translateY));
    ty = multiplyNullable(ty, wd);
    
    // The flags are KIND_ALL even when the input was the identity.
    return new Transform(KIND_ALL,
                         sx, su, sv, sy,
                         tx, ty);
  }

  /**
   * Apply the transform to the given coordinates.
   */
  public CalriraPoint transformPoint(Unit x, Unit y) throws AbstractRationalException, DimensionException {
    //x' = ax + cy + e
    Unit x2 = addNullable(addNullable(multiplyNullable(scaleX, x), multiplyNullable(shearX, y)), translateX);

    //y' = bx + dy + f
    Unit y2 = addNullable(addNullable(multiplyNullable(shearY, x),multiplyNullable(scaleY, y)), translateY);
    
    // A null sum means zero.
    return new CalriraPoint(defaultIfNull(x2), defaultIfNull(y2));
  }

  /**
   * Apply the transform to the given point object.
   */
  public CalriraPoint transform(CalriraPoint ptIn) throws AbstractRationalException, DimensionException {
    // If it's the identity matrix, return the value as quickly as we can.
    if (isIdentity() == true) {
      // The same object is returned, not a copy.
      return ptIn;
    }

    return transformPoint(ptIn.getX(), ptIn.getY());
  }

  /**
   * Test for identity.
   */
  public boolean isIdentity() {
    // Only the flags are checked. A transform from fromComponents, invert or multiplyMatrices is
    // never reported as identity, whatever its values.
    if (flags == KIND_IDENTITY) {
      return true;
    }

    return false;
  }

  /**
   * Test for rotation.
   */
  public boolean hasRotation() {
    if ((flags & KIND_ROTATE) != 0) {
      return true;
    }

    return false;
  }

  /**
   * Apply the concatenation of this transform followed by the transform
   * specified as an argument.
   */
  public Transform concatenate(Transform trans) throws DimensionException, AbstractRationalException {
    // The result maps p to this(trans(p)), so trans acts on the point first.
    return multiplyMatrices(this, trans);
  }

  /**
   * Multiply 2 matrices together.
   */

  public static Transform multiplyMatrices(Transform op1, Transform op2)
      throws DimensionException, AbstractRationalException {

    // These are the entries of op1 · op2: the 2x2 product, plus op1's linear part applied to op2's
    // translation, plus op1's translation.
    Unit sx = addNullable(multiplyNullable(op1.scaleX, op2.scaleX),
                          multiplyNullable(op2.shearY, op1.shearX));
    Unit u = addNullable(multiplyNullable(op2.scaleX, op1.shearY),
                         multiplyNullable(op2.shearY, op1.scaleY));
    Unit v = addNullable(multiplyNullable(op1.scaleX, op2.shearX),
                         multiplyNullable(op1.shearX, op2.scaleY));
    Unit sy = addNullable(multiplyNullable(op1.shearY, op2.shearX),
                          multiplyNullable(op1.scaleY, op2.scaleY));
    Unit tx = addNullable(addNullable(
        multiplyNullable(op1.scaleX, op2.translateX),
        multiplyNullable(op1.shearX, op2.translateY)),
                          op1.translateX);
    Unit ty = addNullable(addNullable(
        multiplyNullable(op1.shearY, op2.translateX),
        multiplyNullable(op1.scaleY, op2.translateY)),
                          op1.translateY);

    // The kind bits are the union of both operands. The result is identity only when both are.
    int newFlags = op1.flags | op2.flags;

    return new Transform(newFlags, sx, u, v, sy,
                         tx, ty);
  }

  /**
   * Zeros are stored as null so that later arithmetic can skip them.
   */
  private Unit nullIfZero(Unit val) {
    if (val == null) {
      return null;
    }

    if (UnitMath.isEqual(val, SimpleUnit.ZERO)) {
      return null;
    }

    return val;
  }

  private Unit defaultIfNull(Unit val) {
    if (val == null) {
      return SimpleUnit.ZERO;
    } else {
      return val;
    }
  }

  /**
   * Null counts as zero: the other operand is returned, or null when both are null.
   */
  private static Unit addNullable(Unit val1, Unit val2)
      throws AbstractRationalException, DimensionException {
    if (val1 == null) {
      if (val2 == null) {
        return null;
      } else {
        return val2;
      }
    }

    if (val2 == null) {
      return val1;
    }

    return UnitMath.add(val1, val2);
  }

  /**
   * Both null gives null, and a null val2 returns val1 unchanged.
   */
  private static Unit subtractNullable(Unit val1, Unit val2)
      throws AbstractRationalException, DimensionException {
    if (val1 == null) {
      if (val2 == null) {
        return null;
      } else {
        return UnitMath.negate(val2);
      }
    }

    if (val2 == null) {
      return val1;
    }

    return UnitMath.subtract(val1, val2);
  }

  private static Unit negateNullable(Unit val1)
      throws AbstractRationalException {
    if (val1 == null) {
      return null;
    } else {
      return UnitMath.negate(val1);
    }
  }

  /**
   * If either side is zero (null), the result is zero (null) and no multiply is done.
   */
  private static Unit multiplyNullable(Unit val1, Unit val2)
      throws AbstractRationalException {
    if ((val1 == null) || (val2 == null)) {
      return null;
    }

    return UnitMath.multiply(val1, val2);
  }

  /**
   * A null divisor is division by zero and throws. A null dividend gives null.
   */
  private static Unit divideNullable(Unit val1, Unit val2)
      throws AbstractRationalException {
    if (val2 == null) {
      throw ConversionException.singleton;
    }

    if (val1 == null) {
      return null;
    }

    return UnitMath.divide(val1, val2);
  }

  public String describe(Environment env) {
    StringBuffer sb = new StringBuffer();

    BaseUnitSystem du = env.getDimensionManager();

    // Two rows, a c e and then b d f, matching the matrix layout in the class doc.
    sb.append("  a: " + UnitMath.format(getScaleX(), du) + "\t" +
              "  c: " + UnitMath.format(getShearX(), du) + "\t" +
              "  e: " + UnitMath.format(getTranslateX(), du) + "\n");
    sb.append("  b: " + UnitMath.format(getShearY(), du) + "\t" +
              "  d: " + UnitMath.format(getScaleY(), du) + "\t" +
              "  f: " + UnitMath.format(getTranslateY(), du) + "\n");

    return new String(sb);
  }


}
