package calrira.graphics;

/**
 * A plane in 3-space through a point, with a normal pointing to the
 * outside.
 */
public class Plane3DFloat {
   private final float px, py, pz;
   private final float nx, ny, nz;

   public Plane3DFloat(float px, float py, float pz, float nx, float ny, float nz) {
      this.px = px;
      this.py = py;
      this.pz = pz;
      this.nx = nx;
      this.ny = ny;
      this.nz = nz;
   }

   /** True if the point is on the plane or on the side away from the normal. */
   public boolean isInside(float x, float y, float z) {
      // Only the sign of the dot product is used, so the normal need not have unit length.
      return (x - px) * nx + (y - py) * ny + (z - pz) * nz <= 0;
   }
}
