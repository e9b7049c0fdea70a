package calrira.graphics;

import calrira.expr.ArgumentException;

/**
 * An affine transform of 3-space: x' = M x + t, with M a 3x3 matrix.
 * Angles are in radians, counter-clockwise when looking from the tip of the
 * axis toward its base.
 */
public class CoordinateTransformer3DFloat {
   /** Rows of M, each followed by the translation: m[4*r + c], c = 3 is t. */
   private final double[] m;

   /**
    * Keeps the array itself rather than a copy, so every caller passes a freshly built 12-entry
    * array.
    */
   private CoordinateTransformer3DFloat(double[] m) {
      this.m = m;
   }

   /** Transforms (x, y, z) into out, which is returned. */
   public Point3DFloat transform(float x, float y, float z, Point3DFloat out) {
      // Sums in double and rounds to float once per coordinate.
      float nx = (float) (m[0]*x + m[1]*y + m[2]*z + m[3]);
      float ny = (float) (m[4]*x + m[5]*y + m[6]*z + m[7]);
      float nz = (float) (m[8]*x + m[9]*y + m[10]*z + m[11]);
      out.x = nx;
      out.y = ny;
      out.z = nz;
      return out;
   }

   /** The transform that undoes this one. */
   public CoordinateTransformer3DFloat inverse() throws ArgumentException {
      double a = m[0], b = m[1], c = m[2], d = m[4], e = m[5], f = m[6], g = m[8], h = m[9], i = m[10];
      // Cofactor expansion along the first row of M. Only an exact zero is rejected, so a nearly
      // singular M still inverts, with very large entries.
      double det = a*(e*i - f*h) - b*(d*i - f*g) + c*(d*h - e*g);
      if (det == 0)
         throw new ArgumentException("The transform cannot be inverted.", null);
      // M inverse is the adjugate divided by det. The translation column is filled in below.
      double[] r = {
         (e*i - f*h)/det, (c*h - b*i)/det, (b*f - c*e)/det, 0,
         (f*g - d*i)/det, (a*i - c*g)/det, (c*d - a*f)/det, 0,
         (d*h - e*g)/det, (b*g - a*h)/det, (a*e - b*d)/det, 0 };
      for (int row = 0; row < 3; row++)
         r[4*row + 3] = -(r[4*row]*m[3] + r[4*row + 1]*m[7] + r[4*row + 2]*m[11]);
      return new CoordinateTransformer3DFloat(r);
   }

   /** this after first: x -> this(first(x)). */
   private CoordinateTransformer3DFloat after(CoordinateTransformer3DFloat first) {
      double[] r = new double[12];
      for (int row = 0; row < 3; row++) {
         for (int col = 0; col < 4; col++) {
            // The composed M is this.M times first.M. The composed t is this.M times first.t plus
            // this.t, so column 3 starts from this.t.
            double s = (col == 3) ? m[4*row + 3] : 0;
            for (int k = 0; k < 3; k++)
               s += m[4*row + k] * first.m[4*k + col];
            r[4*row + col] = s;
         }
      }
      return new CoordinateTransformer3DFloat(r);
   }

   private static CoordinateTransformer3DFloat translation(double x, double y, double z) {
      return new CoordinateTransformer3DFloat(new double[] {1, 0, 0, x,  0, 1, 0, y,  0, 0, 1, z});
   }

   /** Rotation about the axis through the origin with the unit direction (ux, uy, uz). */
   private static CoordinateTransformer3DFloat axisRotation(double ux, double uy, double uz, double angle) {
      // Rodrigues' formula. It gives a rotation only when (ux, uy, uz) has length 1.
      double c = Math.cos(angle), s = Math.sin(angle), t = 1 - c;
      return new CoordinateTransformer3DFloat(new double[] {
         t*ux*ux + c,    t*ux*uy - s*uz, t*ux*uz + s*uy, 0,
         t*ux*uy + s*uz, t*uy*uy + c,    t*uy*uz - s*ux, 0,
         t*ux*uz - s*uy, t*uy*uz + s*ux, t*uz*uz + c,    0 });
   }

   /** The unit vector from (x0, y0, z0) to (x1, y1, z1). */
   private static double[] direction(float x0, float y0, float z0, float x1, float y1, float z1)
         throws ArgumentException {
      double dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
      double len = Math.sqrt(dx*dx + dy*dy + dz*dz);
      // Only exactly equal points are rejected. Points that are very close give a unit vector
      // built from tiny differences.
      if (len == 0)
         throw new ArgumentException("The two points of an axis must differ.", null);
      return new double[] {dx/len, dy/len, dz/len};
   }

   /**
    * Rotation by the angle about the axis from (x0, y0, z0) to
    * (x1, y1, z1).
    */
   public static CoordinateTransformer3DFloat makeRotate(float x0, float y0, float z0,
                                                         float x1, float y1, float z1,
                                                         double ccwRotation) throws ArgumentException {
      double[] u = direction(x0, y0, z0, x1, y1, z1);
      // Read right to left: the axis start is moved to the origin, rotated about, then moved back.
      return translation(x0, y0, z0)
         .after(axisRotation(u[0], u[1], u[2], ccwRotation))
         .after(translation(-x0, -y0, -z0));
   }

   /**
    * Rotation about the x, then the y, then the z axis through the point.
    */
   public static CoordinateTransformer3DFloat makeRotateXYZ(float x, float y, float z,
                                                            double ccwRotationX, double ccwRotationY,
                                                            double ccwRotationZ) {
      // Read right to left, so the x rotation is applied first and the z rotation last.
      return translation(x, y, z)
         .after(axisRotation(0, 0, 1, ccwRotationZ))
         .after(axisRotation(0, 1, 0, ccwRotationY))
         .after(axisRotation(1, 0, 0, ccwRotationX))
         .after(translation(-x, -y, -z));
   }

   /**
    * The transform that turns by the angle about the z axis, then carries
    * the z axis onto the line from (x0, y0, z0) toward (x1, y1, z1): the
    * origin goes to (x0, y0, z0) and (0, 0, 1) one unit along the line.
    */
   public static CoordinateTransformer3DFloat makeVerticalToLine(float x0, float y0, float z0,
                                                                 float x1, float y1, float z1,
                                                                 double ccwRotation) throws ArgumentException {
      double[] u = direction(x0, y0, z0, x1, y1, z1);
      // The rotation carrying (0, 0, 1) onto u is about their cross product (-uy, ux, 0).
      double sine = Math.sqrt(u[0]*u[0] + u[1]*u[1]);
      CoordinateTransformer3DFloat tilt;
      // When u is parallel to z the cross product is zero and cannot be normalized. Straight up
      // needs no tilt, and straight down takes a half turn about x, e.g. u = (0, 0, -1).
      if (sine == 0)
         tilt = (u[2] > 0) ? translation(0, 0, 0) : axisRotation(1, 0, 0, Math.PI);
      else
         tilt = axisRotation(-u[1]/sine, u[0]/sine, 0, Math.atan2(sine, u[2]));
      // Read right to left: spin about z, then tilt, then move the origin to (x0, y0, z0).
      return translation(x0, y0, z0)
         .after(tilt)
         .after(axisRotation(0, 0, 1, ccwRotation));
   }

   /**
    * The transform that turns by the angle about the z axis, then carries
    * the x-y plane onto the plane through (px, py, pz) with the normal
    * (nx, ny, nz), the z axis going along the normal.
    */
   public static CoordinateTransformer3DFloat makeVerticalToPlane(float px, float py, float pz,
                                                                  float nx, float ny, float nz,
                                                                  double ccwRotation) throws ArgumentException {
      // The normal needn't have unit length, since direction normalizes it. A zero normal throws.
      return makeVerticalToLine(px, py, pz, px + nx, py + ny, pz + nz, ccwRotation);
   }
}
