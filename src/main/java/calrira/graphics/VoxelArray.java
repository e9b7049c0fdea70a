/*
 * Stores a dense 3D grid of on/off voxels in one flat bit set, and addresses it by integer
 * coordinates measured from a movable minimum corner. Voxel (x,y,z) lives at bit (x-minX) +
 * (y-minY)*sizeX + (z-minZ)*sizeX*sizeY. X varies fastest and each Z slice is one contiguous run,
 * so row fills, slice scans and whole-array boolean operations become bit-range calls. Static
 * factories first size an array to a bounding box, then set voxels to build spheres, cylinders,
 * extrusions, strokes and superquadrics. Instance methods combine arrays with different bounds by
 * clipping to their overlap, and take a bitwise fast path when bounds match. Painting helpers
 * temporarily move another array's minimum corner and restore it in a finally block, so that array
 * must not be read elsewhere during the call.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.LocaleException;

import java.util.Stack;
import java.util.Vector;

/**
 * sampleFloat gives 1 for a set voxel and 0 otherwise, so a field threshold of 0.5, which
 * triangulateHull passes, lies between set and clear voxels. Public get/set/toIndex check bounds
 * and throw. The private getVoxel/setVoxel skip the check, so their callers must already be inside
 * the bounds. The sample methods treat anything outside as clear.
 */
public class VoxelArray implements Field3DFloat {
   /**
    * Holds sizeX*sizeY*sizeZ bits laid out by the index formula in toIndex. Every method that
    * reads or writes voxels goes through this one bit set.
    */
   private BiggerBitSet bits;
   /**
    * Voxel counts per axis, not maximum coordinates. The largest valid coordinate on an axis is
    * min + size - 1, so a size of 4 with min -1 covers -1..2.
    */
   private int sizeX, sizeY, sizeZ;
   /**
    * Coordinates of the voxel stored at bit 0. translate and the painting helpers change only
    * these, which moves the whole shape without touching a single bit.
    */
   private int minX, minY, minZ;

   /**
    * The sliceSize is the number of voxels there are per 2D slice along the Z direction.
    */
   private long sliceSize;
   /**
    * Used by the emboss methods as the base that wrapAngle reduces angles to.
    */
   private static final double TWO_PI = Math.PI * 2.0;
   
   /**
    * Places the minimum corner at the origin and leaves every voxel clear.
    */
   public VoxelArray(int xSize, int ySize, int zSize) {
      this(0, xSize, 
           0, ySize, 
           0, zSize, false);
   }
   
   /**
    * The chained constructor has already allocated an all-clear bit set. The fill is therefore
    * only needed for true, and covers every voxel from bit 0 up to the exclusive end.
    */
   public VoxelArray(int xSize, int ySize, int zSize, boolean initialValue) {
      this(xSize, ySize, zSize);

      if (initialValue) {
         // sliceSize times zSize is the full voxel count, e.g. 4x5x6 gives 20*6 = 120 bits.
         long nbits = sliceSize * zSize;
         bits.setRange(0, nbits);
      }
   }
   
   /**
    * This is the constructor every other constructor and factory ends in. Sizes are counts along
    * each axis and the mins become the coordinates of bit 0.
    */
   public VoxelArray(int minX, int sizeX, 
                     int minY, int sizeY,
                     int minZ, int sizeZ,
                     boolean initialValue) {
      this.minX = minX;
      this.minY = minY;
      this.minZ = minZ;
      this.sizeX = sizeX;
      this.sizeY = sizeY;
      this.sizeZ = sizeZ;

      // The long cast comes before the multiply, so the product of two large int sizes is computed
      // in 64 bits.
      this.sliceSize = ((long) sizeX) * sizeY;
      long nbits = sliceSize * sizeZ;
      bits = new BiggerBitSet(nbits);
      if (initialValue) {
         bits.setRange(0, nbits);
      }
   }
   
   /** Constructor for a voxel array copied from another voxel array. */
   public VoxelArray(VoxelArray va) {
      // Copies the bounds field by field. The bit set is duplicated through clone() rather than
      // shared by reference, so the two arrays have separate storage objects.
      this.sizeX = va.sizeX;
      this.sizeY = va.sizeY;
      this.sizeZ = va.sizeZ;
      this.sliceSize = va.sliceSize;

      this.minX = va.minX;
      this.minY = va.minY;
      this.minZ = va.minZ;
      
      this.bits = (BiggerBitSet) va.bits.clone();
   }

   /**
    * Construct a voxel array with the same size as the specified
    * voxel array, but with the initial values are set to the specified
    * initial value.
    */
   public VoxelArray(VoxelArray blueprint, boolean initialValue) {
      // Only the bounds come from the blueprint. Its voxel contents are ignored, and every voxel
      // starts at initialValue.
      this(blueprint.minX, blueprint.sizeX,
           blueprint.minY, blueprint.sizeY, 
           blueprint.minZ, blueprint.sizeZ,
           initialValue);
   }
   
   /**
    * Similar to the large constructor except this initialization
    * method takes extra precautions to ensure that the array is big
    * enough to hold the specified bounding box.
    */
   public static VoxelArray construct(double x0, double x1,
                                      double y0, double y1,
                                      double z0, double z1,
                                      boolean initialValue) {
      // Each axis pair is put in order first, so callers may pass either corner of the box in
      // either argument.
      double lowZ, highZ;
      if (z0 < z1) {
         lowZ = z0;
         highZ = z1;
      } else {
         lowZ = z1;
         highZ = z0;
      }

      double lowY, highY;
      if (y0 < y1) {
         lowY = y0;
         highY = y1;
      } else {
         lowY = y1;
         highY = y0;
      }
      
      double lowX, highX;
      if (x0 < x1) {
         lowX = x0;
         highX = x1;
      } else {
         lowX = x1;
         highX = x0;
      }

      // Floor on the low side and ceil on the high side push the box outward to whole voxels. For
      // example, x from -0.5 to 2.3 gives loX -1 and hiX 3.
      int loX = (int) Math.floor(lowX);
      int hiX = (int) Math.ceil(highX);
      int loY = (int) Math.floor(lowY);
      int hiY = (int) Math.ceil(highY);
      int loZ = (int) Math.floor(lowZ);
      int hiZ = (int) Math.ceil(highZ);

      // The +1 is needed because both ends are inclusive. Continuing the example, -1..3 spans 5
      // voxels, so sizeX is 5.
      return new VoxelArray(loX, hiX-loX+1,
                            loY, hiY-loY+1,
                            loZ, hiZ-loZ+1,
                            initialValue);
   }

   /**
    * Like construct(), but rounds the bounds to the nearest integers
    * instead of expanding them outward.
    */
   public static VoxelArray cube(double x0, double x1,
                                 double y0, double y1,
                                 double z0, double z1,
                                 boolean initialValue) {
      // Same ordering step as construct, so reversed bounds are accepted.
      double lowZ, highZ;
      if (z0 < z1) {
         lowZ = z0;
         highZ = z1;
      } else {
         lowZ = z1;
         highZ = z0;
      }

      double lowY, highY;
      if (y0 < y1) {
         lowY = y0;
         highY = y1;
      } else {
         lowY = y1;
         highY = y0;
      }
      
      double lowX, highX;
      if (x0 < x1) {
         lowX = x0;
         highX = x1;
      } else {
         lowX = x1;
         highX = x0;
      }

      // Rounds each end to the nearest integer instead of expanding outward. For example, 0.4..2.6
      // gives 0..3, a size of 4, and 1.2..1.4 gives 1..1, a size of 1.
      int loX = (int) Math.round(lowX);
      int hiX = (int) Math.round(highX);
      int loY = (int) Math.round(lowY);
      int hiY = (int) Math.round(highY);
      int loZ = (int) Math.round(lowZ);
      int hiZ = (int) Math.round(highZ);

      return new VoxelArray(loX, hiX-loX+1,
                            loY, hiY-loY+1,
                            loZ, hiZ-loZ+1,
                            initialValue);
   }   

   /**
    * Takes a list of voxels and constructs a VoxelArray where those
    * voxels are set.
    */
   public static VoxelArray construct(Point3DIntList pointList) {
      // The box of integer points has integer corners, so construct's floor and ceil leave it
      // unchanged. Every listed point is therefore inside the new array, and the unchecked
      // setVoxel can be used.
      BoundingBox3DFloat bb = pointList.getBoundingBox();
      VoxelArray va = construct(bb.getMinX(), bb.getMaxX(),
                                bb.getMinY(), bb.getMaxY(),
                                bb.getMinZ(), bb.getMaxZ(),
                                false);
      // A point listed twice just sets the same bit again, so duplicates have no effect.
      int numPoints = pointList.getPointCount();
      for (int i=0; i<numPoints; i++) {
         Point3DInt pt = pointList.getPoint(i);
         va.setVoxel(pt, true);
      }
      
      return va;
   }
   
   /**
    * Builds the array from a box's min and max corners. Bounds are expanded outward exactly as in
    * the coordinate overload.
    */
   public static VoxelArray construct(BoundingBox3DFloat bb, 
                                      boolean initVal) {
      return construct(bb.getMinX(), bb.getMaxX(),
                       bb.getMinY(), bb.getMaxY(),
                       bb.getMinZ(), bb.getMaxZ(),
                       initVal);
   }

   /**
    * Converts coordinates to a bit index, checking bounds.
    */
   public long toIndex(long x, long y, long z) throws IndexOutOfBoundsException {
      // The check runs before the arithmetic. Without it, an x past the row end would quietly give
      // the index of a voxel in the next row.
      checkBounds(x, y, z);
      // Worked example: with min (-1,0,2) and size 4x3x5, sliceSize is 12. Voxel (1,2,3) maps to 2
      // + 2*4 + 1*12 = 22.
      return x-minX + (y-minY)*sizeX + (z-minZ)*sliceSize;
   }
   
   /** Converts coordinates to a bit index without bounds checking. */
   private long indexOf(long x, long y, long z) {
   	// Same formula without a check. An x one past maxX lands on the first voxel of the next row,
   	// so callers must clip their coordinates first.
   	return x-minX + (y-minY)*sizeX + (z-minZ)*sliceSize;
   }


   /** Computes index back into x,y,z coordinates.  Returns in long[3] array
    * as (x, y, z).  Helpful for iteration. */
   public void indexToXYZ(long index, long[] xyz) {
      // Rejects indices at or past the voxel count. The long casts keep the product from
      // overflowing.
      if (index >= (long) sizeX * (long) sizeY * (long) sizeZ) {
         throw new IndexOutOfBoundsException("VoxelArray.indexToXYZ:  Index (" + index + ") out of bounds.");
      }
      
      // Inverts the index formula by dividing by the slice size, then by the row length. Tracing
      // 22 with the sizes above: 22/12 = 1 gives z 3, remainder 10; 10/4 = 2 gives y 2, remainder
      // 2 gives x 1.
      long k = index / sliceSize;
      xyz[2] = k + minZ;
      index -= k*sliceSize;
      
      k = index / sizeX;
      xyz[1] = k + minY;
      index -= k*sizeX;
      
      xyz[0] = index + minX;
   }

   /**
    * Fills an inclusive box. Both corners are checked against the bounds before the swaps, and
    * since the order of the two corners does not affect the check, every voxel between them is in
    * range too.
    */
   public void setRange(int x0, int x1, 
                        int y0, int y1, 
                        int z0, int z1, boolean val) throws IndexOutOfBoundsException {
      checkBounds(x0, y0, z0);
      checkBounds(x1, y1, z1);
      
      // After each swap the loops below can run from low to high on every axis.
      if (x0 > x1) {
         int tmp = x0;
         x0 = x1;
         x1 = tmp;
      }
      
      if (y0 > y1) {
         int tmp = y0;
         y0 = y1;
         y1 = tmp;
      }
      
      if (z0 > z1) {
         int tmp = z0;
         z0 = z1;
         z1 = tmp;
      }

      // Within one (y,z) row, x0..x1 occupy consecutive bits, so each row is a single range call
      // instead of a per-voxel loop.
      for (int z=z0; z<=z1; z++) {
         for (int y=y0; y<=y1; y++) {
            // The end is passed as one past x1, matching the exclusive end used when the whole
            // array is filled at construction.
            bits.setRange(indexOf(x0, y, z), indexOf(x1, y, z)+1, val);
         }
      }
   }

   /**
    * Fills an AABB (specified by floating point coordinates which are
    * rounded to the nearest integer).
    *
    * @throws IndexOutOfBoundsException If any part of the AABB is outside
    *         of the currently set size of the VoxelArray.
    */
   public void fillCube(float x0, float x1, 
                        float y0, float y1,
                        float z0, float z1,
                        boolean val) throws IndexOutOfBoundsException {
      // Math.round on a float returns an int and rounds halves upward, so 2.5 becomes 3 and -2.5
      // becomes -2. setRange then checks the rounded corners.
      int ix0 = Math.round(x0);
      int ix1 = Math.round(x1);
      int iy0 = Math.round(y0);
      int iy1 = Math.round(y1);
      int iz0 = Math.round(z0);
      int iz1 = Math.round(z1);
      
      setRange(ix0, ix1, iy0, iy1, iz0, iz1, val);
   }



   /**
    * Set (or clear) a specific point.
    *
    * @throws IndexOutOfBoundsException If point is outside of the currently 
    *         set size of the VoxelArray.
    */
   public void set(int x, int y, int z, boolean val) throws IndexOutOfBoundsException {
      // Goes through toIndex, so an out-of-range point throws instead of changing another voxel.
      bits.set(toIndex(x,y,z), val);
   }
   
   /**
    * Set (or clear) a specific point.
    *
    * @throws IndexOutOfBoundsException If point is outside of the currently 
    *         set size of the VoxelArray.
    */
   public void set(Point3DInt pt, boolean val) throws IndexOutOfBoundsException {
      bits.set(toIndex(pt.x, pt.y, pt.z), val);
   }

   /**
    * These unchecked setters are for loops whose coordinates are already clipped to this array's
    * bounds.
    */
   private void setVoxel(int x, int y, int z, boolean val) {
   	bits.set(indexOf(x, y, z), val);
   }

   private void setVoxel(Point3DInt pt, boolean val) {
   	bits.set(indexOf(pt.x, pt.y, pt.z), val);
   }
   
   /** Checks to see if x, y, z are inside the currently specified
    *  bounds of this VoxelArray.  Does not throw any exceptions.
    *
    * @param x The x coordinate of the voxel in question.
    * @param y The y coordinate of the voxel in question.
    * @param z The z coordinate of the voxel in question.
    * @return true if the coordinates are in bounds, false if they are outside.
    */
   public boolean isInRange(long x, long y, long z) {
      // The differences are taken in long, so int coordinates near the limits of the int range
      // cannot wrap around before they are compared with the sizes.
      if ((x-minX < 0) || (x-minX >= sizeX) ||
          (y-minY < 0) || (y-minY >= sizeY) ||
          (z-minZ < 0) || (z-minZ >= sizeZ)) 
         return false;
      else
         return true;
   }

   /** Checks to see if a point is inside the currently specified
    *  bounds of this VoxelArray.  Does not throw any exceptions.
    *
    * @param pt The point in question
    * @return true of the point is inside, false if it is not.
    */
   public boolean isInRange(Point3DInt pt) {
      return isInRange((long) pt.x, (long) pt.y, (long) pt.z);
   }

   /**
    * Throws an IndexOutOfBoundsException if the coordinates are outside
    * the bounds of this VoxelArray.
    */
   private void checkBounds(long x, long y, long z) throws IndexOutOfBoundsException {
      // Shared by toIndex and setRange, which is why the message names toIndex even when setRange
      // is the caller.
      if (!isInRange(x, y, z)) 
         throw new IndexOutOfBoundsException("VoxelArray.toIndex:  Indices (" + 
                                             x + "," + y + "," + z + ") out of bounds.");
   }

   /**
    * Get a specific point.
    *
    * @throws IndexOutOfBoundsException If point is outside of the currently 
    *         set size of the VoxelArray.
    */
   public boolean get(int x, int y, int z) throws IndexOutOfBoundsException {
      return bits.get(toIndex(x,y,z));
   }

   /**
    * No bounds test happens here. Out-of-range coordinates read some other voxel's bit, so callers
    * test isInRange first or clip their loops.
    */
   private boolean getVoxel(int x, int y, int z) throws IndexOutOfBoundsException {
   	return bits.get(indexOf(x, y, z));
   }

   private boolean getVoxel(Point3DInt pt) throws IndexOutOfBoundsException {
   	return bits.get(indexOf(pt.x, pt.y, pt.z));
   }


   /** Gets the size of this voxel array in X */
   public int getSizeX() {return sizeX;}

   /** Gets the size of this voxel array in Y */
   public int getSizeY() {return sizeY;}
   
   /** Gets the size of this voxel array in Z */
   public int getSizeZ() {return sizeZ;}
   
   public int getMinX() {return minX;}
   public int getMinY() {return minY;}
   public int getMinZ() {return minZ;}
   
   /**
    * Maximums are inclusive. For example, min 2 with size 3 gives max 4. A size of 0 gives max =
    * min - 1, so loops from min to max run zero times.
    */
   public int getMaxX() {return minX + sizeX - 1;}
   public int getMaxY() {return minY + sizeY - 1;}
   public int getMaxZ() {return minZ + sizeZ - 1;}
   
   /**
    * Midpoint of the inclusive bounds. Bounds 0..3 give a centre of 1.5.
    */
   public Point3DFloat getCenter() {
   	return new Point3DFloat((getMinX() + getMaxX())/2.0f, 
   	                        (getMinY() + getMaxY())/2.0f, 
   	                        (getMinZ() + getMaxZ())/2.0f);
   }
   
   /**
    * Moves the shape by changing only the minimum corner. The bit contents are untouched, so the
    * operation costs the same for any size.
    */
   public void translate(int dx, int dy, int dz) {
      minX += dx;
   	minY += dy;
   	minZ += dz;
   }
   

   /**
    * Samples a voxel, starting at the specified location.
    * Returns a 1.0 if that location is in the array
    * and is set to true.  Returns 0.0 otherwise.
    * Interpolation isn't supported.  Locations out of bounds
    * are not an error; they return 0.0.
    */
   public float sampleFloat(float x, float y, float z) {
   	// The int cast truncates toward zero, so -0.5 reads voxel 0, not -1. Every fractional position
   	// reads the voxel at its truncated coordinate.
   	int ix = (int) x;
   	int iy = (int) y;
   	int iz = (int) z;
	   
   	if (isInRange(ix, iy, iz)) {
   		return getVoxel(ix, iy, iz) ? 1.0f : 0.0f;
	   }
	   
	   return 0.0f;
   }

   /**
    * Treats every outside coordinate as clear. hullPoints relies on this when it looks at
    * neighbours across the array's border.
    */
   public boolean sampleBoolean(int x, int y, int z) {
   	if (isInRange(x, y, z)) {
   		return getVoxel(x, y, z);
	   }
	   
	   return false;
   }
   
   public boolean sampleBoolean(Point3DInt pt) {
   	if (isInRange(pt)) {
   		return getVoxel(pt);
		}
		   
		return false;
   }
   
   public float sampleFloat(Point3DFloat pt) {
   	return sampleFloat(pt.x, pt.y, pt.z);
   }
   
   /**
    * The sampled range reaches one voxel past every face. Outside samples read 0, so the field
    * still crosses 0.5 where set voxels touch the array border.
    */
   public Vector triangulateHull() {
   	return MarchingCubes.triangulateHull(getMinX()-1, getMaxX()+1, getSizeX()+1,
   	                                     getMinY()-1, getMaxY()+1, getSizeY()+1,
   	                                     getMinZ()-1, getMaxZ()+1, getSizeZ()+1,
   	                                     this, 0.5f);   	
   }
   
   
   /**
    * Each export triangulates the array again, so calling several formats repeats the
    * marching-cubes work.
    */
   public String toObjFormat(String objectName) {
   	return WavefrontObj.toObjFormat(triangulateHull(), objectName); 
   }
   
   public String toObjFormat(String objectName, float scale) {
   	return WavefrontObj.toObjFormat(triangulateHull(), objectName, scale); 
   }

   public String toSTLFormat(String objectName) {
   	return STLFormatter.toSTLFormat(triangulateHull(), objectName); 
   }
   
   public String toSTLFormat(String objectName, float scale) {
   	return STLFormatter.toSTLFormat(triangulateHull(), objectName, scale); 
   }
   
   
   /**
    * Returns a list of all the points on the hull of the shape.
    * This is not necessarily just the points on /shell/ of the shape,
    * specifically this function returns all points in the shape that 
    * have at least one neighbor that is not in the shape.
    */
   public Point3DIntList hullPoints() {
   	// These locals shadow the fields but hold the same min and max values. Voxels outside the
   	// array count as clear, so a set voxel on the array border is always a hull point. For
   	// example, a fully set 3x3x3 array returns 26 points: all except the centre.
   	int minX = getMinX();
   	int maxX = getMaxX();
   	int minY = getMinY();
   	int maxY = getMaxY();
   	int minZ = getMinZ();
   	int maxZ = getMaxZ();
   	
   	Point3DIntList hullPoints = new Point3DIntList();
   	
   	// The loop order z, y, x follows the memory order of the bits.
   	for (int z = minZ; z <= maxZ; z++) {
   		for (int y = minY; y <= maxY; y++) {
   			for (int x = minX; x <= maxX; x++) {
   				// getVoxel is unchecked here because the loops stay inside the bounds. The
   				// neighbour tests use sampleBoolean because neighbours may lie outside.
   				if (getVoxel(x, y, z)) {
   				   if (!sampleBoolean(x-1, y  , z  ) ||
   				       !sampleBoolean(x+1, y  , z  ) ||
   				       !sampleBoolean(x  , y-1, z  ) ||
   				       !sampleBoolean(x  , y+1, z  ) ||
   				       !sampleBoolean(x  , y  , z-1) ||
   				       !sampleBoolean(x  , y  , z+1)) {
			            hullPoints.addPoint(x, y, z);   				      
   				   }
   				}
   			}
   		}
   	}
   	
   	return hullPoints;
   }

   /**
    * Returns the set points of the shape that are reached by a flood fill
    * started outside the shape, i.e. the points on its outside hull.
    */
   public Point3DIntList externalHullPoints() {
      // Runs a depth-first flood fill with an explicit stack, through clear voxels only, starting
      // from a corner outside the occupied region. Set voxels that the fill runs into are
      // collected, while cavities fully enclosed by set voxels are never reached.
      Stack points = new Stack();
      
      int minX = getMinX();
      int maxX = getMaxX();
      int minY = getMinY();
      int maxY = getMaxY();
      // Z uses the range of slices that actually hold set voxels instead of the full bounds, so
      // the visit array vl only spans the occupied slices plus one layer.
      int minZ = getMinSetZ();

      
      // Expand by 1 in each dimension
      VoxelArray vl = construct(minX-1, maxX+1,
                                minY-1, maxY+1,
                                minZ-1, getMaxSetZ()+1,
                                false);
      
      // Get a seed point that IS outside the object
      points.push(new Point3DInt(minX-1, minY-1, minZ-1));
      // A voxel is marked in vl when it is pushed, not when it is popped. That way no voxel enters
      // the stack twice, and the stack holds at most as many entries as vl has voxels.
      vl.setVoxel(minX-1, minY-1, minZ-1, true);

      Point3DIntList results = new Point3DIntList();
      
      while (!points.empty()) {
         Point3DInt pt = (Point3DInt) points.pop();
         // A point outside this array, or a clear voxel, is empty space, so the fill spreads from
         // it. A set voxel is a boundary the fill has reached: it is recorded and not expanded.
         if (!isInRange(pt) || !getVoxel(pt)) {
            int px = pt.x;
            int py = pt.y;
            int pz = pt.z;

            int nx = px-1;
            int ny = py;
            int nz = pz;

            // Neighbours are limited to vl's padded box, which keeps the fill finite. Each of the
            // six face neighbours uses the same mark-and-push step.
            if (vl.isInRange(nx, ny, nz) && !vl.getVoxel(nx, ny, nz)) {
               points.push(new Point3DInt(nx, ny, nz));
               vl.setVoxel(nx, ny, nz, true);
            }
            
            nx = px+1;
            if (vl.isInRange(nx, ny, nz) && !vl.getVoxel(nx, ny, nz)) {
               points.push(new Point3DInt(nx, ny, nz));
               vl.setVoxel(nx, ny, nz, true);
            }

            nx = px;
            ny = py-1;
            if (vl.isInRange(nx, ny, nz) && !vl.getVoxel(nx, ny, nz)) {
               points.push(new Point3DInt(nx, ny, nz));
               vl.setVoxel(nx, ny, nz, true);
            }
            
            ny = py+1;
            if (vl.isInRange(nx, ny, nz) && !vl.getVoxel(nx, ny, nz)) {
               points.push(new Point3DInt(nx, ny, nz));
               vl.setVoxel(nx, ny, nz, true);
            }

            ny = py;
            nz = pz-1;
            if (vl.isInRange(nx, ny, nz) && !vl.getVoxel(nx, ny, nz)) {
               points.push(new Point3DInt(nx, ny, nz));
               vl.setVoxel(nx, ny, nz, true);
            }

            nz = pz+1;
            if (vl.isInRange(nx, ny, nz) && !vl.getVoxel(nx, ny, nz)) {
               points.push(new Point3DInt(nx, ny, nz));
               vl.setVoxel(nx, ny, nz, true);
            }
         } else {
            // Each set voxel can be pushed only once because of the marks, so it appears in the
            // results at most once.
            results.addPoint(pt);
         }
         
      }
      
      return results;
   }

   
   
   /**
    * Flood from a position until we reach the edge of the given bounds.
    */
   public VoxelArray floodFill(int minX, int maxX, int minY, int maxY, int minZ, int maxZ, 
   								   int startX, int startY, int startZ) {
      // Returns an array over the given box. It is set wherever the fill reached a clear voxel of
      // this array. Set voxels of this array act as walls, and box cells outside this array are
      // passed through but never recorded.
      Stack points = new Stack();
      VoxelArray vl = construct(minX, maxX,
                           minY, maxY,
                           minZ, maxZ,
                           false); // ...this one will be returned later

      VoxelArray vlVisited = construct(minX, maxX,
                                       minY, maxY,
                                       minZ, maxZ,
                                       false); // This one records whether we've been there yet

      // A start outside the box prints a message and returns the all-clear array. A start on a set
      // voxel is popped as a wall and also yields an empty result.
      if (!vlVisited.isInRange(startX, startY, startZ)) {
         System.err.println("VoxelArray.floodFill:  start point is not in bounds!");
         return vl;
      }

      // Seed with the start point
      points.push(new Point3DInt(startX, startY, startZ));
      vlVisited.setVoxel(startX, startY, startZ, true);

      while (!points.empty()) {
         Point3DInt pt = (Point3DInt) points.pop();
         // The wall test happens when a point is popped. Walls were still pushed and marked as
         // visited, so each is examined once and the fill never spreads through them.
         if (isInRange(pt)) {
            if (getVoxel(pt)) {
               continue;
            }
            vl.setVoxel(pt, true);
         }

         int px = pt.x;
         int py = pt.y;
         int pz = pt.z;

         int nx = px-1;
         int ny = py;
         int nz = pz;

         if (vlVisited.isInRange(nx, ny, nz) && !vlVisited.getVoxel(nx, ny, nz)) {
            points.push(new Point3DInt(nx, ny, nz));
            vlVisited.setVoxel(nx, ny, nz, true);
         }
         
         nx = px+1;
         if (vlVisited.isInRange(nx, ny, nz) && !vlVisited.getVoxel(nx, ny, nz)) {
            points.push(new Point3DInt(nx, ny, nz));
            vlVisited.setVoxel(nx, ny, nz, true);
         }

         nx = px;
         ny = py-1;
         if (vlVisited.isInRange(nx, ny, nz) && !vlVisited.getVoxel(nx, ny, nz)) {
            points.push(new Point3DInt(nx, ny, nz));
            vlVisited.setVoxel(nx, ny, nz, true);
         }
         
         ny = py+1;
         if (vlVisited.isInRange(nx, ny, nz) && !vlVisited.getVoxel(nx, ny, nz)) {
            points.push(new Point3DInt(nx, ny, nz));
            vlVisited.setVoxel(nx, ny, nz, true);
         }

         ny = py;
         nz = pz-1;
         if (vlVisited.isInRange(nx, ny, nz) && !vlVisited.getVoxel(nx, ny, nz)) {
            points.push(new Point3DInt(nx, ny, nz));
            vlVisited.setVoxel(nx, ny, nz, true);
         }

         nz = pz+1;
         if (vlVisited.isInRange(nx, ny, nz) && !vlVisited.getVoxel(nx, ny, nz)) {
            points.push(new Point3DInt(nx, ny, nz));
            vlVisited.setVoxel(nx, ny, nz, true);
         }
      }


      return vl;
   }
   
   /**
    * Projects along X onto an image sizeY wide and sizeZ tall. For each pixel it finds the set
    * voxel with the largest x in that column, and shades the pixel by where that voxel lies.
    */
   public ImageExpression projectX(Environment env) throws LocaleException {
      CalriraImage im = GraphicsUtils.createImage(sizeY, sizeZ, false, "Voxel Array X", env);
      
      int background = ColorPalette.BACKGROUND.getPacked();

      // Dividing by sizeX-1 maps the last slice to a fraction of 1. An empty axis uses 1.0
      // instead.
      double sizeX1 = (sizeX==0) ? 1.0 : (sizeX -1); 
      
      for (int y=0; y < sizeZ; y++) {
      	for (int x=0; x < sizeY; x++) {
      	   int voxelDepth = -1;
      	   // Scanning from the high end down means the first hit is the voxel with the largest x,
      	   // and the break stops the scan there.
      	   for (int z=sizeX-1; z>=0; z--) {
      	   	if (getVoxel(z+minX, x+minY, y+minZ)) {
      	   	   voxelDepth = z;
      	   	   break;
      	   	}
      	   }
      	   
      	   if (voxelDepth == -1) {
      	   	// The row is flipped to sizeZ-y-1, so larger z appears higher in the image.
      	   	im.setPixelPacked(x, sizeZ-y-1, background);
      	   } else {
      	   	// Dim by how far back we saw something.
      	   	double zPercent = (.5 - .5*(voxelDepth/sizeX1));
      	   	// The fraction goes from 0.5 at depth 0 to 0 at depth sizeX-1, and is then raised to
      	   	// 0.7. Depth 0 gives 0.5^0.7 ≈ 0.616. With sizeX 11, depth 5 gives 0.25, which becomes
      	   	// about 0.379.
      	   	double gamma = 0.7;
      	   	zPercent = Math.pow(zPercent, gamma);
      	   	
      	   	// Equal red, green and blue fractions produce a gray level.
      	   	int val = GraphicsUtils.packRgbFraction(zPercent, zPercent, zPercent);
      	   	im.setPixelPacked(x, sizeZ-y-1, val);
      	   }
      	}
      }

      return new ImageExpression(im);
   }   
   
   /**
    * Projects along Y, scanning y upward, so the first hit is the lowest set y in each column.
    */
   public ImageExpression projectY(Environment env) throws LocaleException {
      CalriraImage im = GraphicsUtils.createImage(sizeX, sizeZ, false, "Voxel Array Y", env);
      
      int background = ColorPalette.BACKGROUND.getPacked();

      // This divisor, like the one for X, turns the depth into a fraction. Here the depth is
      // measured from the high end of Y.
      double sizeY1 = (sizeY==0)  ? 1.0 : (sizeY -1); 

      for (int y=0; y < sizeZ; y++) {
      	for (int x=0; x < sizeX; x++) {
      	   int voxelDepth = -1;
      	   for (int z=0; z<sizeY; z++) {
      	   	if (getVoxel(x+minX, z+minY, y+minZ)) {
      	   	   voxelDepth = z;
      	   	   break;
      	   	}
      	   }
      	   
      	   if (voxelDepth == -1) {
      	   	im.setPixelPacked(x, sizeZ-y-1, background);
      	   } else {
      	   	// Dim by how far back we saw something.
      	   	double zPercent = (.5 - .5*((sizeY-voxelDepth-1)/sizeY1));
      	   	// A hit at y index 0 gives fraction (sizeY-1)/(sizeY-1) = 1, so the shade is 0
      	   	// (black). A hit at the last index gives 0.5 before the gamma, so voxels with larger y
      	   	// appear brighter.
      	   	double gamma = 0.7;
      	   	zPercent = Math.pow(zPercent, gamma);
      	   	
      	   	int val = GraphicsUtils.packRgbFraction(zPercent, zPercent, zPercent);
      	   	im.setPixelPacked(x, sizeZ-y-1, val);
      	   }
      	}
      }

      return new ImageExpression(im);
   }   

   /**
    * Projects along Z onto a sizeX by sizeY image, keeping the voxel with the highest z in each
    * column.
    */
   public ImageExpression projectZ(Environment env) throws LocaleException {
      CalriraImage im = GraphicsUtils.createImage(sizeX, sizeY, false, "Voxel Array Z", env);
      
      int background = ColorPalette.BACKGROUND.getPacked();

      double sizeZ1 = (sizeZ==0) ? 1.0 : (sizeZ -1); 
      
      for (int y=0; y < sizeY; y++) {
      	for (int x=0; x < sizeX; x++) {
      	   int voxelDepth = -1;
      	   // Same top-down scan and depth shading as projectX, but along Z. Rows are flipped so
      	   // larger y appears higher.
      	   for (int z=sizeZ-1; z>=0; z--) {
      	   	if (getVoxel(x+minX, y+minY, z+minZ)) {
      	   	   voxelDepth = z;
      	   	   break;
      	   	}
      	   }
      	   
      	   if (voxelDepth == -1) {
      	   	im.setPixelPacked(x, sizeY-y-1, background);
      	   } else {
      	   	// Dim by how far back we saw something.
      	   	double zPercent = (.5 - .5*(voxelDepth/sizeZ1));
      	   	// This is the same gamma as in the other two projections, so all three views share one
      	   	// brightness curve.
      	   	double gamma = 0.7;
      	   	zPercent = Math.pow(zPercent, gamma);
      	   	
      	   	int val = GraphicsUtils.packRgbFraction(zPercent, zPercent, zPercent);
      	   	im.setPixelPacked(x, sizeY-y-1, val);
      	   }
      	}
      }

      return new ImageExpression(im);
   }   
   

   /** Removes all voxels (i.e. sets them false) if they are set true in
    * va.
    */
   public void remove(VoxelArray va) {
      // Disjoint bounds cannot share a voxel, so the method returns without scanning.
      if (!intersectsWith(va)) return;
      
      // Easy way if we have same boundary
      if (hasSameBoundary(va)) {
         // Identical bounds mean identical index mappings, so one bitwise and-not clears every
         // voxel set in va.
         bits.andNot(va.bits);
         return;
      }

      // Harder way of checking the region in the intersection
   	int thisMinX = getMinX();
   	int thisMaxX = getMaxX();
   	int thisMinY = getMinY();
   	int thisMaxY = getMaxY();
   	int thisMinZ = getMinZ();
   	int thisMaxZ = getMaxZ();
   	
   	// The loop box is the overlap of the two bounding boxes. In Z it is further narrowed to the
   	// slices of va that contain set voxels.
   	int maxXLimit = Math.min(thisMaxX, va.getMaxX());
   	int maxYLimit = Math.min(thisMaxY, va.getMaxY());
   	int maxZLimit = Math.min(thisMaxZ, va.getMaxSetZ());
   	
   	int startX = Math.max(thisMinX, va.getMinX());
   	int startY = Math.max(thisMinY, va.getMinY());
   	int startZ = Math.max(thisMinZ, va.getMinSetZ());

   	for (int z=startZ; z <= maxZLimit; z++) {
   		for (int y=startY; y <= maxYLimit; y++) {
   			for (int x=startX; x <= maxXLimit; x++) {
   				// Both unchecked calls are within range because the loop box lies inside both
   				// arrays' bounds.
   				if (va.getVoxel(x, y, z)) {
   				   setVoxel(x, y, z, false);
   				}
   			}
   		}
   	}
   	
   }
   
   /**
    * Adds all the voxels set in va once for each voxel on the 3d line
    * between (x0,y0,z0) and (x1,y1,z1), placing (aboutX,aboutY,aboutZ)
    * of va on the line.
    */
   public void addAlongLine(VoxelArray va, 
                            int x0, int y0, int z0,
                            int x1, int y1, int z1,
                            int aboutX, int aboutY, int aboutZ) {
   	// Delegates with add set to true, so the stamps are ORed into this array.
   	paintAlongLine(va, x0, y0, z0, x1, y1, z1, aboutX, aboutY, aboutZ, true);
   }

   /**
    * Removes all the voxels set in va once for each voxel on the 3d line
    * between (x0,y0,z0) and (x1,y1,z1), placing (aboutX,aboutY,aboutZ)
    * of va on the line.
    */
   public void removeAlongLine(VoxelArray va, 
                               int x0, int y0, int z0,
                               int x1, int y1, int z1,
                               int aboutX, int aboutY, int aboutZ) {
   	paintAlongLine(va, x0, y0, z0, x1, y1, z1, aboutX, aboutY, aboutZ, false);
   }


	/**
	 * Stamps va at every voxel of the 3D line from (x0,y0,z0) to (x1,y1,z1), adding or removing it
	 * each time. This works by moving va's minimum corner, and the finally block puts it back even
	 * if an exception is thrown.
	 */
	public void paintAlongLine(VoxelArray va, 
	                           int x0, int y0, int z0,
	                           int x1, int y1, int z1,
	                           int aboutX, int aboutY, int aboutZ,
	                           boolean add) {

	   // These saved minimums serve two purposes: they are used to compute the bias, and they are
	   // restored in finally.
	   int vaMinX = va.minX;
	   int vaMinY = va.minY;
	   int vaMinZ = va.minZ;

   	// To move us around, we need to correct for the fact that 
   	// nonzero-centered VoxelArray classes are weird-- we correct for
   	// that by bias
   	int biasX = aboutX - vaMinX; 
   	// The bias is the offset from va's minimum corner to the anchor point. For example, with min
   	// (-2,-2,-2) and anchor (0,0,0) the bias is 2, so at line point (10,5,3) va's minimum becomes
   	// (8,3,1), which puts the anchor on (10,5,3).
   	int biasY = aboutY - vaMinY; 
   	int biasZ = aboutZ - vaMinZ; 

		try {	                           
		
			// The line's voxel list comes from LinePoints. Stamping repeats once per listed point,
			// so the cost grows with the line length times va's size.
			Point3DIntList list = LinePoints.line3DInt(x0, y0, z0, x1, y1, z1);
			int listLen = list.getPointCount();
			
			for (int i=0; i<listLen; i++) {
				Point3DInt pt = list.getPoint(i);
			
				// The coordinate system moves around as we change min{XYZ}.
				// That doesn't matter for setting or getting individual voxels,
				// but it matters when we move things around, so we temporarily
				// set va's min{XYZ} to place it at this point of the line.
				va.minX = pt.x - biasX;
				va.minY = pt.y - biasY;
				va.minZ = pt.z - biasZ;
				
				// A moved va takes add's or remove's bitwise fast path only at positions where its
				// bounds equal this array's exactly. Everywhere else the clipped loop runs.
				if (add) {
					add(va);
				} else {
					remove(va);
				}
				
			}
		} finally {
		   // ..and now we're done, reset the min_{XYZ} back to where it was... ok.
			va.minX = vaMinX;
			va.minY = vaMinY;
			va.minZ = vaMinZ;
		}
	}
	

   /** Sets all the voxels in the specified voxel array.
    * \param va The voxel array to add to this one.
    */
   public void add(VoxelArray va) {
      // Same structure as remove, but it ORs the bits in. The early return skips arrays whose
      // boxes do not touch.
      if (!intersectsWith(va)) return;

      // Easy way if we have same boundary
      if (hasSameBoundary(va)) {
         // With matching bounds, a single OR merges all of va's voxels.
         bits.or(va.bits);
         return;
      }

   	int thisMinX = getMinX();
   	int thisMaxX = getMaxX();
   	int thisMinY = getMinY();
   	int thisMaxY = getMaxY();
   	int thisMinZ = getMinZ();
   	int thisMaxZ = getMaxZ();
   	
   	int maxXLimit = Math.min(thisMaxX, va.getMaxX());
   	int maxYLimit = Math.min(thisMaxY, va.getMaxY());
   	// Overlap clipping is the same as in remove, including the narrowing to va's occupied Z
   	// slices.
   	int maxZLimit = Math.min(thisMaxZ, va.getMaxSetZ());
   	
   	int startX = Math.max(thisMinX, va.getMinX());
   	int startY = Math.max(thisMinY, va.getMinY());
   	int startZ = Math.max(thisMinZ, va.getMinSetZ());

   	for (int z=startZ; z <= maxZLimit; z++) {
   		for (int y=startY; y <= maxYLimit; y++) {
   			for (int x=startX; x <= maxXLimit; x++) {
   				if (va.getVoxel(x, y, z)) {
                  setVoxel(x, y, z, true);
   				}
   			}
   		}
   	}
   }
   
   /** Checks whether two VoxelArrays bounds intersect,
    * meaning essentially, that a setValue may overlap
    * this VoxelArray.
    */
   public boolean intersectsWith(VoxelArray va) {
   	// Bounds are inclusive, so boxes that share even one layer count as overlapping. For example,
   	// x 0..4 and x 4..9 overlap at x 4, while 0..4 and 5..9 do not.
   	if (   (getMaxX() >= va.getMinX()) &&
   		    (va.getMaxX() >= getMinX()) &&
   		    (getMaxY() >= va.getMinY()) &&
   		    (va.getMaxY() >= getMinY()) &&
   		    (getMaxZ() >= va.getMinZ()) &&
   		    (va.getMaxZ() >= getMinZ())) {
   		return true;   		
   	}
   	
   	return false;
   }

   /** Checks whether the given bounds intersect the bounds
    * of this VoxelArray.
    */
   public boolean intersectsWith(int x0, int y0, int z0, 
   								       				 int x1, int y1, int z1) {
   	// The arguments are taken as min corner then max corner, and they are not reordered, so x0
   	// must not exceed x1 on any axis.
   	if (   (getMaxX() >= x0) &&
   		    (x1 >= getMinX()) &&
   		    (getMaxY() >= y0) &&
   		    (y1 >= getMinY()) &&
   		    (getMaxZ() >= z0) &&
   		    (z1 >= getMinZ())) {
   		return true;   		
   	}
   	
   	return false;
   }

   /*
    * Allows lumping of voxel arrays together.
    * Arrays do not have to have the same size or bounds.
    */
   public static VoxelArray union(VoxelArray a, VoxelArray b) {
   	// With one argument null, the result is a copy of the other, so the caller never receives one
   	// of its inputs.
   	if (a == null) return new VoxelArray(b);
   	if (b == null) return new VoxelArray(a);
   	
   	// The new bounds cover both inputs. For example, a with x 0..4 and b with x 3..9 gives min 0
   	// and size 9-0+1 = 10.
   	int newMinX = Math.min(a.getMinX(), b.getMinX());
   	int newSiX  = Math.max(a.getMaxX(), b.getMaxX()) - newMinX + 1;
   	int newMinY = Math.min(a.getMinY(), b.getMinY());
   	int newSiY  = Math.max(a.getMaxY(), b.getMaxY()) - newMinY + 1;
   	int newMinZ = Math.min(a.getMinZ(), b.getMinZ());
   	int newSiZ  = Math.max(a.getMaxZ(), b.getMaxZ()) - newMinZ + 1;

   	VoxelArray u = new VoxelArray(newMinX, newSiX, 
   								       				newMinY, newSiY, 
   								       				newMinZ, newSiZ,
   								       				false);
   	
   	// Each input lies entirely inside u, so every one of its set voxels is copied. An input whose
   	// bounds equal u's goes through the bitwise OR path.
   	u.add(a);
   	u.add(b);
   	
   	return u;
   }

   /** Alternative version of the union function that lumps THIS
    * array together with another VoxelArray.
    */
   public VoxelArray union(VoxelArray b) {
   	return union(this, b);
   }

   /** Does a logical 'not' of every voxel. */
   public void invert() {
      // Flips every voxel in the bounds, including the empty space around a shape, so the result
      // fills out to the box edges.
      bits.flip(0, ((long) sizeX) * sizeY * sizeZ);
   }

   /** Returns the volume of this array.  The length for each
    *  dimension is 1 unit, so the size of the array is always
    *  the product of the sizes in each dimension. */
   public long volume() {
      // Counts every voxel in the bounds, set or clear. countSetBits counts only the set ones.
      return ((long) sizeX) * sizeY * sizeZ;
   }

   public boolean hasSameBoundary(VoxelArray va) {
      // Equal mins and sizes mean two arrays map every coordinate to the same bit. add and remove
      // need that before they combine whole bit sets.
      return (minX == va.minX) &&
             (minY == va.minY) &&
             (minZ == va.minZ) &&
             (sizeX == va.sizeX) &&
             (sizeY == va.sizeY) &&
             (sizeZ == va.sizeZ);
   }
   
   /** static method to pass back a voxel array representing a sphere..
    *  The bounds are rounded to integers, so the result is symmetric.
    */
   public static VoxelArray makeSphere(float rf) {
      // Bounds are -radius..radius after rounding rf. For each (y,z) row, the half-width in x is
      // round(sqrt(rf*rf - y² - z²)), and the row is filled with a single bit range.
      int radius = Math.round(rf);
      int rad2 = Math.round(rf);
      float radSq = rf*rf;
      VoxelArray v = construct(-radius, rad2, 
                               -radius, rad2, 
                               -radius, rad2, false);
      
      for (int z=-radius; z <= rad2; z++) {
         // The squared z term is computed once per slice and reused for every row in it.
         float zfsq = z;
         zfsq *= zfsq;
         for (int y=-radius; y <= rad2; y++) {
            float yfsq = y;
            
            // A row whose y and z already lie outside the sphere is skipped. For example, with rf
            // 2, y 2 and z 1 give 4-4-1 = -1.
            float dif = radSq - yfsq*yfsq - zfsq;
            if (dif < 0f) continue;
            
            int maxX = (int) Math.round(Math.sqrt(dif));
            // Tracing rf 2: y=z=0 gives dif 4 and fills x -2..2; y=z=1 gives dif 2, sqrt ≈ 1.41
            // rounds to 1, filling x -1..1. toIndex checks both ends, and the +1 makes the range
            // end exclusive.
            v.bits.setRange(v.toIndex(-maxX, y, z), v.toIndex(maxX, y, z)+1);
         }
      }
           
      return v;
   }

   /** static method to pass back a voxel array representing a spheroid
    *  with the given radii along each axis.
    */
   public static VoxelArray makeSpheroid(float radx, float rady, float radz) {
      // Bounds are the floor and ceil of the absolute radii, so negative radii give the same box.
      int minX = (int) Math.floor(-Math.abs(radx));
      int maxX = (int) Math.ceil(Math.abs(radx));
      int minY = (int) Math.floor(-Math.abs(rady));
      int maxY = (int) Math.ceil(Math.abs(rady));
      int minZ = (int) Math.floor(-Math.abs(radz));
      int maxZ = (int) Math.ceil(Math.abs(radz));
      
      // These hold the squared radii for the ellipsoid test x²/rx² + y²/ry² + z²/rz² ≤ 1,
      // rearranged to solve for the x half-width of each row.
      float radiusX = radx*radx;
      float radiusY = rady*rady;
      float radiusZ = radz*radz;
      VoxelArray v = construct(minX, maxX, 
                               minY, maxY, 
                               minZ, maxZ, false);
      
      for (int z=minZ; z <= maxZ; z++) {
         float zfsq = z;
         zfsq *= zfsq;
         zfsq /= radiusZ;
         
         for (int y=minY; y <= maxY; y++) {
            float yfsq = y;
            // This is 1 - y²/ry² - z²/rz². Times rx² it gives the squared x half-width. For
            // example, radii 3,2,1 at y=1, z=0 give 0.75 and 6.75; sqrt ≈ 2.6 rounds to 3.
            yfsq = 1f - yfsq*yfsq/radiusY - zfsq;
            float dif = radiusX * yfsq;
            if (dif < 0f) continue;
            
            int maxXBound = (int) Math.round(Math.sqrt(dif));
            // The rounded half-width never exceeds ceil(|radx|), so both ends stay inside the
            // array. toIndex checks them in any case.
            v.bits.setRange(v.toIndex(-maxXBound, y, z), 
                                      v.toIndex( maxXBound, y, z)+1);
         }
      }
           
      return v;
   }

   
   /** static method to pass back a voxel array representing a cylinder
    *  between two points.
    */
   public static VoxelArray makeCylinder(Point3DFloat p0, Point3DFloat p1, float radius0) {
   	return makeCylinder(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, radius0);
   }

   /** static method to pass back a voxel array representing a cylinder
    *  between two points.
    */
   public static VoxelArray makeCylinder(float x0, float y0, float z0, 
   								                     float x1, float y1, float z1, 
   								                     float radius0) {
   	// Computes tight bounds per axis. On each axis the cylinder's extent beyond the endpoints is
   	// radius times sqrt(other two deltas²)/length, which is the sine of the angle between the
   	// segment and that axis.
   	LineSegment3DFloat seg = new LineSegment3DFloat(x0, y0, z0, x1, y1, z1);
   	
   	Point3DFloat dp0;
   	Point3DFloat dp1;
   	
   	float dx;
   	float dy;
   	float dz;
   	float invpsq;
   	double invp;

      // Get minx, miny, minz, maxx, maxy, maxz
   	// by taking the coordinate aligned with the axis we are looking for
   	// and dividing out by the others

      dp0 = seg.p1;
   	dp1 = seg.p2;
      // Orders the endpoints by the axis being measured, so dp0 holds the smaller coordinate and
      // dp1 the larger.
      if (dp0.x > dp1.x) {
   	   Point3DFloat tmp =  dp0;
   	   dp0 = dp1;
   	   dp1 = tmp;
      }

      dx = dp0.x - dp1.x;
      dy = dp0.y - dp1.y;
      dz = dp0.z - dp1.z;

   	invpsq = dx*dx+dy*dy+dz*dz;
   	// Worked example: a segment from (0,0,0) to (10,0,0) with radius 2 gives an X factor of 0, so
   	// x spans 0..10. The Y factor is sqrt(100/100) = 1, so y spans -2..2.
   	invp = Math.sqrt((dy*dy + dz*dz) / invpsq);

   	int minXBnd = (int) Math.floor(dp0.x - invp*radius0);
   	int maxXBnd = (int) Math.ceil(dp1.x + invp*radius0);

      dp0 = seg.p1;
   	dp1 = seg.p2;
      if (dp0.y > dp1.y) {
   	   Point3DFloat tmp =  dp0;
   	   dp0 = dp1;
   	   dp1 = tmp;
      }
      
      dx = dp0.x - dp1.x;
      dy = dp0.y - dp1.y;
      dz = dp0.z - dp1.z;

   	invpsq = dx*dx+dy*dy+dz*dz;
   	invp = Math.sqrt((dx*dx + dz*dz) / invpsq);

   	int minYBnd = (int) Math.floor(dp0.y - invp*radius0);
   	int maxYBnd = (int) Math.ceil(dp1.y + invp*radius0);

      dp0 = seg.p1;
   	dp1 = seg.p2;
      if (dp0.z > dp1.z) {
   	   Point3DFloat tmp =  dp0;
   	   dp0 = dp1;
   	   dp1 = tmp;
      }

      dx = dp0.x - dp1.x;
      dy = dp0.y - dp1.y;
      dz = dp0.z - dp1.z;

   	invpsq = dx*dx+dy*dy+dz*dz;
   	invp = Math.sqrt((dx*dx + dy*dy) / invpsq);

   	int minZBnd = (int) Math.floor(dp0.z - invp*radius0);
   	int maxZBnd = (int) Math.ceil(dp1.z + invp*radius0);
   	
      // Sizes add 1 because both bounds are inclusive.
      VoxelArray v = new VoxelArray(minXBnd, maxXBnd-minXBnd+1, 
                               minYBnd, maxYBnd-minYBnd+1, 
                               minZBnd, maxZBnd-minZBnd+1, 
                               false);
                                   
   	// Filling is delegated to drawCylinder, which again clips to this array's bounds.
   	v.drawCylinder(x0, y0, z0, x1, y1, z1, radius0);
   	
   	return v;
   }
   
   /**
    * Draws a new cylinder into an existing array.
    */
   public void drawCylinder(Point3DFloat p0, Point3DFloat p1, float radius0) {
      drawCylinder(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, radius0);
   }
   
   
   /**
    * Draws a new cylinder into an existing array.
    */
   public void drawCylinder(float x0, float y0, float z0, 
   								     float x1, float y1, float z1, 
   								     float radius0) {
   	// The candidate box is each endpoint expanded by the radius on every axis. Its test below
   	// decides which voxels in the box are set.
   	int minXBnd = (int) Math.floor(Math.min(x0, x1) - radius0);
   	int minYBnd = (int) Math.floor(Math.min(y0, y1) - radius0);
   	int minZBnd = (int) Math.floor(Math.min(z0, z1) - radius0);
   	int maxXBnd = (int) Math.ceil(Math.max(x0, x1) + radius0);
   	int maxYBnd = (int) Math.ceil(Math.max(y0, y1) + radius0);
   	int maxZBnd = (int) Math.ceil(Math.max(z0, z1) + radius0);
                          
   	// When the candidate box misses this array completely, nothing can be drawn, so the method
   	// returns.
   	if (!intersectsWith(minXBnd, minYBnd, minZBnd, maxXBnd, maxYBnd, maxZBnd)) 
   	   return;
   	
   	
   	// The scan is clipped to the overlap, which keeps the checked set calls below from throwing.
   	int limMinX = Math.max(getMinX(), minXBnd);
   	int limMaxX = Math.min(getMaxX(), maxXBnd);
   	int limMinY = Math.max(getMinY(), minYBnd);
   	int limMaxY = Math.min(getMaxY(), maxYBnd);
   	int limMinZ = Math.max(getMinZ(), minZBnd);
   	int limMaxZ = Math.min(getMaxZ(), maxZBnd);

   	LineSegment3DFloat seg = new LineSegment3DFloat(x0, y0, z0, x1, y1, z1);
   	
   	for (int z=limMinZ; z<=limMaxZ; z++) {
	   	for (int y=limMinY; y<=limMaxY; y++) {
   			for (int x=limMinX; x<=limMaxX; x++) {
   				// inCylinder decides membership for each integer voxel position inside the clipped
   				// box.
   				if (seg.inCylinder(x, y, z, radius0))
                  set(x, y, z, true);
   			}
	   	}
   	}
   	
   }
   

   /**
    * static method to pass back a voxel array representing a 
    * tapered cylinder.
    */
   public static VoxelArray makeTaperedCylinder(Point3DFloat p0, Point3DFloat p1, float radius0, float radius1) {
   	return makeTaperedCylinder(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, radius0, radius1);
   }

   /**
    * static method to pass back a voxel array representing a 
    * tapered cylinder.
    */
   public static VoxelArray makeTaperedCylinder(float x0, float y0, float z0, 
   								                     float x1, float y1, float z1, 
   								                     float radius0, float radius1) {
   	LineSegment3DFloat seg = new LineSegment3DFloat(x0, y0, z0, x1, y1, z1);
   	
   	// Each end is expanded by its own radius. For example, x0 0 with radius0 3 and x1 10 with
   	// radius1 1 give min(-3, 9) = -3 and max(3, 11) = 11.
   	int minXBnd = (int) Math.floor(Math.min(x0 - radius0, x1 - radius1));
   	int minYBnd = (int) Math.floor(Math.min(y0 - radius0, y1 - radius1));
   	int minZBnd = (int) Math.floor(Math.min(z0 - radius0, z1 - radius1));
   	int maxXBnd = (int) Math.ceil(Math.max(x0 + radius0, x1 + radius1));
   	int maxYBnd = (int) Math.ceil(Math.max(y0 + radius0, y1 + radius1));
   	int maxZBnd = (int) Math.ceil(Math.max(z0 + radius0, z1 + radius1));
                          
   	VoxelArray v = new VoxelArray(minXBnd, maxXBnd-minXBnd+1, 
   								       				minYBnd, maxYBnd-minYBnd+1, 
   								       				minZBnd, maxZBnd-minZBnd+1, 
   								       				false);
                                   
   	v.drawTaperedCylinder(x0, y0, z0, x1, y1, z1, radius0, radius1);
   	
   	return v;
   }
   
   /**
    * Draws a new tapered cylinder into an existing array.
    */
   public void drawTaperedCylinder(Point3DFloat p0, Point3DFloat p1, float radius0, float radius1) {
      drawTaperedCylinder(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, radius0, radius1);
   }
   
   
   /**
    * Draws a new tapered cylinder into an existing array.
    */
   public void drawTaperedCylinder(float x0, float y0, float z0, 
   								     float x1, float y1, float z1, 
   								     float radius0, float radius1) {
   	// The box is computed the same way as in makeTaperedCylinder, then clipped to this array, so
   	// drawing into a smaller array only fills the overlap.
   	int minXBnd = (int) Math.floor(Math.min(x0 - radius0, x1 - radius1));
   	int minYBnd = (int) Math.floor(Math.min(y0 - radius0, y1 - radius1));
   	int minZBnd = (int) Math.floor(Math.min(z0 - radius0, z1 - radius1));
   	int maxXBnd = (int) Math.ceil(Math.max(x0 + radius0, x1 + radius1));
   	int maxYBnd = (int) Math.ceil(Math.max(y0 + radius0, y1 + radius1));
   	int maxZBnd = (int) Math.ceil(Math.max(z0 + radius0, z1 + radius1));
                          
   	if (!intersectsWith(minXBnd, minYBnd, minZBnd, maxXBnd, maxYBnd, maxZBnd)) 
   	   return;
   	
   	
   	int limMinX = Math.max(getMinX(), minXBnd);
   	int limMaxX = Math.min(getMaxX(), maxXBnd);
   	int limMinY = Math.max(getMinY(), minYBnd);
   	int limMaxY = Math.min(getMaxY(), maxYBnd);
   	int limMinZ = Math.max(getMinZ(), minZBnd);
   	int limMaxZ = Math.min(getMaxZ(), maxZBnd);

   	LineSegment3DFloat seg = new LineSegment3DFloat(x0, y0, z0, x1, y1, z1);
   	
   	for (int z=limMinZ; z<=limMaxZ; z++) {
	   	for (int y=limMinY; y<=limMaxY; y++) {
   			for (int x=limMinX; x<=limMaxX; x++) {
   				// Membership for each voxel comes from inTaperedCylinder with both end radii.
   				if (seg.inTaperedCylinder(x, y, z, radius0, radius1))
                  set(x, y, z, true);
   			}
	   	}
   	}

   }

   
   
   /** static method to pass back a voxel array representing a capped cylinder.
    */
   public static VoxelArray makeCappedCylinder(Point3DFloat p0, Point3DFloat p1, float radius0) {
   	return makeCappedCylinder(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, radius0);
   }

   /** static method to pass back a voxel array representing a capped cylinder.
    */
   public static VoxelArray makeCappedCylinder(float x0, float y0, float z0, 
   								                     float x1, float y1, float z1, 
   								                     float radius0) {
   	LineSegment3DFloat seg = new LineSegment3DFloat(x0, y0, z0, x1, y1, z1);
   	
   	// Any point within radius of the segment lies within the segment's box widened by radius on
   	// each axis, so this box contains the whole capped shape.
   	int minXBnd = (int) Math.floor(Math.min(x0, x1) - radius0);
   	int minYBnd = (int) Math.floor(Math.min(y0, y1) - radius0);
   	int minZBnd = (int) Math.floor(Math.min(z0, z1) - radius0);
   	int maxXBnd = (int) Math.ceil(Math.max(x0, x1) + radius0);
   	int maxYBnd = (int) Math.ceil(Math.max(y0, y1) + radius0);
   	int maxZBnd = (int) Math.ceil(Math.max(z0, z1) + radius0);
                          
   	VoxelArray v = new VoxelArray(minXBnd, maxXBnd-minXBnd+1, 
   								       				minYBnd, maxYBnd-minYBnd+1, 
   								       				minZBnd, maxZBnd-minZBnd+1, 
   								       				false);
                                   
   	v.drawCappedCylinder(x0, y0, z0, x1, y1, z1, radius0);
   	
   	return v;
   }
   
   /**
    * Draws a new capped cylinder into an existing array.
    */
   public void drawCappedCylinder(Point3DFloat p0, Point3DFloat p1, float radius0) {
   	drawCappedCylinder(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, radius0);
   }

   /**
    * Draws a new capped cylinder into an existing array.
    */
   public void drawCappedCylinder(float x0, float y0, float z0, 
   								     float x1, float y1, float z1, 
   								     float radius0) {
   	// Uses the same widened box as makeCappedCylinder, clipped to this array below.
   	int minXBnd = (int) Math.floor(Math.min(x0, x1) - radius0);
   	int minYBnd = (int) Math.floor(Math.min(y0, y1) - radius0);
   	int minZBnd = (int) Math.floor(Math.min(z0, z1) - radius0);
   	int maxXBnd = (int) Math.ceil(Math.max(x0, x1) + radius0);
   	int maxYBnd = (int) Math.ceil(Math.max(y0, y1) + radius0);
   	int maxZBnd = (int) Math.ceil(Math.max(z0, z1) + radius0);
                          
   	if (!intersectsWith(minXBnd, minYBnd, minZBnd, maxXBnd, maxYBnd, maxZBnd)) 
   	   return;
   	
   	
   	int limMinX = Math.max(getMinX(), minXBnd);
   	int limMaxX = Math.min(getMaxX(), maxXBnd);
   	int limMinY = Math.max(getMinY(), minYBnd);
   	int limMaxY = Math.min(getMaxY(), maxYBnd);
   	int limMinZ = Math.max(getMinZ(), minZBnd);
   	int limMaxZ = Math.min(getMaxZ(), maxZBnd);

   	LineSegment3DFloat seg = new LineSegment3DFloat(x0, y0, z0, x1, y1, z1);
   	
   	for (int z=limMinZ; z<=limMaxZ; z++) {
	   	for (int y=limMinY; y<=limMaxY; y++) {
   			for (int x=limMinX; x<=limMaxX; x++) {
   				// A voxel is set when seg.distance to it is at most radius0. The test is
   				// inclusive, so voxels exactly at the radius are kept.
   				if (seg.distance(x, y, z) <= radius0)
                  set(x, y, z, true);
   			}
	   	}
   	}
   	
   }

   /** static method to pass back a voxel array representing a tapered capped cylinder.
    */
   public static VoxelArray makeTaperedCappedCylinder(Point3DFloat p0, Point3DFloat p1, float radius0, float radius1) {
      return makeTaperedCappedCylinder(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, radius0, radius1);
   }

   /** static method to pass back a voxel array representing a tapered capped cylinder.
    */
   public static VoxelArray makeTaperedCappedCylinder(float x0, float y0, float z0, 
                                                      float x1, float y1, float z1, 
                                                      float radius0, float radius1) {
      LineSegment3DFloat seg = new LineSegment3DFloat(x0, y0, z0, x1, y1, z1);
   
      // Each end is widened by its own radius, as in makeTaperedCylinder.
      int minXBnd = (int) Math.floor(Math.min(x0 - radius0, x1 - radius1));
      int minYBnd = (int) Math.floor(Math.min(y0 - radius0, y1 - radius1));
      int minZBnd = (int) Math.floor(Math.min(z0 - radius0, z1 - radius1));
      int maxXBnd = (int) Math.ceil(Math.max(x0 + radius0, x1 + radius1));
      int maxYBnd = (int) Math.ceil(Math.max(y0 + radius0, y1 + radius1));
      int maxZBnd = (int) Math.ceil(Math.max(z0 + radius0, z1 + radius1));
                                   
      VoxelArray v = new VoxelArray(minXBnd, maxXBnd-minXBnd+1, 
                                    minYBnd, maxYBnd-minYBnd+1, 
                                    minZBnd, maxZBnd-minZBnd+1, 
                                    false);
                                      
      v.drawTaperedCappedCylinder(x0, y0, z0, x1, y1, z1, radius0, radius1);
   
      return v;
   }
   
   /**
    * Draws a new tapered capped cylinder into an existing array.
    */
   public void drawTaperedCappedCylinder(Point3DFloat p0, Point3DFloat p1, float radius0, float radius1) {
      drawTaperedCappedCylinder(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, radius0, radius1);
   }
   
   /**
    * Draws a new tapered capped cylinder into an existing array.
    */
   public void drawTaperedCappedCylinder(float x0, float y0, float z0, 
                                         float x1, float y1, float z1, 
                                         float radius0, float radius1) {
      // Box and clipping follow the tapered cylinder. Only the membership test differs.
      int minXBnd = (int) Math.floor(Math.min(x0 - radius0, x1 - radius1));
      int minYBnd = (int) Math.floor(Math.min(y0 - radius0, y1 - radius1));
      int minZBnd = (int) Math.floor(Math.min(z0 - radius0, z1 - radius1));
      int maxXBnd = (int) Math.ceil(Math.max(x0 + radius0, x1 + radius1));
      int maxYBnd = (int) Math.ceil(Math.max(y0 + radius0, y1 + radius1));
      int maxZBnd = (int) Math.ceil(Math.max(z0 + radius0, z1 + radius1));
                             
      if (!intersectsWith(minXBnd, minYBnd, minZBnd, maxXBnd, maxYBnd, maxZBnd)) 
         return;
      
      
      int limMinX = Math.max(getMinX(), minXBnd);
      int limMaxX = Math.min(getMaxX(), maxXBnd);
      int limMinY = Math.max(getMinY(), minYBnd);
      int limMaxY = Math.min(getMaxY(), maxYBnd);
      int limMinZ = Math.max(getMinZ(), minZBnd);
      int limMaxZ = Math.min(getMaxZ(), maxZBnd);
   
      LineSegment3DFloat seg = new LineSegment3DFloat(x0, y0, z0, x1, y1, z1);
      
      for (int z=limMinZ; z<=limMaxZ; z++) {
         for (int y=limMinY; y<=limMaxY; y++) {
            for (int x=limMinX; x<=limMaxX; x++) {
               // Membership for each voxel comes from inTaperedCappedCylinder with both radii.
               if (seg.inTaperedCappedCylinder(x, y, z, radius0, radius1))
                  set(x, y, z, true);
            }
         }
      }
   
   }

   
   
   
   public void removeOutside(Plane3DFloat plane) {
   	int maxX = getMaxX();
   	int maxY = getMaxY();
   	// Z runs only over slices that hold set voxels, since the other slices have nothing to clear.
   	int maxZ = getMaxSetZ();
   	
   	for (int z=getMinSetZ(); z<=maxZ; z++) {
   		for (int y=getMinY(); y<=maxY; y++) {
   			for (int x=getMinX(); x<=maxX; x++) {
   				// Voxels the plane reports as inside are kept. Every other voxel in the scanned
   				// range is cleared.
   				if (!plane.isInside(x, y, z)) {
   					setVoxel(x, y, z, false);
   				}
   			}
   		}
   	}
   }

   /**
    * Extrudes a 2D image to a depth of newSize slices in Z.
    */
   public static VoxelArray extrudeZ(CalriraImage source, int newSize) throws LocaleException {
   	// Picks newSize slices ending at newSize/2. For example, 5 gives -2..2, while 4 gives -1..2,
   	// one more slice above zero than below.
   	int oldMid = newSize/2;
   	int oldMin = oldMid - newSize+1;
   	int oldMax = oldMid;
   	
   	VoxelArray v = extrudeZ(source, oldMin,	oldMax);
   	
   	return v;
   }
   
   /**
    * Extrudes the dark pixels of a 2D image from zStart to zEnd.
    */
   public static VoxelArray extrudeZ(CalriraImage source, int zStart, int zEnd) throws LocaleException {
   	// Each pixel with gray below 128 becomes a full column in Z. The array is built at the origin
   	// first and moved only at the end.
   	int xSize = source.getWidth();
   	int ySize = source.getHeight();
   	
   	int zMin = zStart;
   	int zMax = zEnd;
   	if (zMin > zMax) {
   		int tmp = zMin;
   		zMin = zMax;
   		zMax = tmp;
   	}
   	
   	int zSize = zMax - zMin + 1;
   	
   	VoxelArray v = new VoxelArray(xSize, ySize, zSize, false);
   	
   	for (int y=0; y<ySize; y++) {
   		for (int x=0; x<xSize; x++) {
   			// Gray is on a 0..255 scale, so the 128 threshold keeps the darker half of the range.
   			short gray = GraphicsUtils.toGrayscale(source.getPixelPacked(x, y), 255);
   			if (gray < 128) {
   				// The y coordinate is flipped to ySize-y-1, because image rows count downward
   				// while voxel y counts upward.
   				v.setRange(x, x, ySize-y-1, ySize-y-1, 0, zSize-1, true);
   			}
   		}
   	}
   	
   	// The translation happens after filling, because setRange above used coordinates measured from
   	// the origin. For example, a 10x6 image with z -2..2 ends with its minimum corner at
   	// (-5,-3,-2).
   	v.translate(-xSize/2, -ySize/2, zMin);
   	return v;
   }
   
   /**
    * Extrudes an image on a plane.
    */
   public static VoxelArray extrudeOnPlane(CalriraImage source, 
   								           float px, float py, float pz,
   								           float vx0, float vy0, float vz0,
   								           float newSize,
   								           double ccwRotation) 
   								           throws LocaleException, ArgumentException {
   	
   	// The extrusion is built along Z first, then resampled through the transformer. Because
   	// transform rounds, the result snaps to whole voxels.
   	CoordinateTransformer3DFloat ct = CoordinateTransformer3DFloat.makeVerticalToPlane(
   		px, py, pz, vx0, vy0, vz0, ccwRotation);

   	// The float depth is rounded to a slice count before extrudeZ centres it around zero.
   	VoxelArray v = extrudeZ(source, (int) Math.round(newSize));
   	return v.transform(ct);
   	
   }      
   
   /**
    * Strokes in the Z direction along a 2D path. 
    * @param path The path to stroke the voxel array along
    * @param stroke The voxel array used as the stroke
    * @param strokeX The x coordinate of the stroke that is placed on the path
    * @param strokeY The y coordinate of the stroke that is placed on the path
    * @param strokeZ The z coordinate of the stroke that is placed on the path
    * @param closed If true, the last point is joined back to the first.
    */
   public static VoxelArray strokeZ(Point2DFloatList path, VoxelArray stroke,
   								      float strokeX, float strokeY, float strokeZ,
   								      boolean closed) {
   	
   	// The path box is widened by the stroke's extent on each side of its anchor, so the stroke
   	// fits at every path point. For example, a stroke spanning x -3..3 anchored at 0 widens the
   	// box by 3 on each side.
   	BoundingBox2DFloat paintBB = path.getBoundingBox();
   	paintBB = paintBB.expand(strokeX-stroke.getMinX(), strokeY-stroke.getMinY(),	
   							         stroke.getMaxX()-strokeX, stroke.getMaxY()-strokeY);

   	// Algebraically these equal stroke.getMinZ() and stroke.getMaxZ(), so the result covers
   	// exactly the stroke's own Z range.
   	float strokeInsideBoundsZ = strokeZ - (strokeZ - stroke.getMinZ());
   	float strokeOutsideBoundsZ = strokeZ + (stroke.getMaxZ() - strokeZ);
   					
   	VoxelArray v = construct(paintBB.getMinX(), paintBB.getMaxX(),
   		paintBB.getMinY(), paintBB.getMaxY(),
   		strokeInsideBoundsZ, strokeOutsideBoundsZ,
   		false);
   					
   	int maxXBnd = Math.round(paintBB.getMaxX());
   	int maxYBnd = Math.round(paintBB.getMaxY());
   	int minZBnd = Math.round(strokeInsideBoundsZ);
   	int maxZBnd = Math.round(strokeOutsideBoundsZ);
   	
   	int numPoints = path.getPointCount();
   	Point2DFloat startPt = path.getPoint(0);
   	Point2DFloat endPt = null;
   	// An open path of n points has n-1 segments, and a closed one has n. The i%numPoints index
   	// wraps the last segment back to point 0, so 4 closed points give segments 0-1, 1-2, 2-3 and
   	// 3-0.
   	int numSegments = numPoints - 1;
   	if (closed) {
   					numSegments++;
   	}
   					
   	for (int i=1; i<=numSegments; i++) {
   					endPt = path.getPoint(i%numPoints);
   					
   	   // Every segment runs at the rounded anchor z and places the rounded anchor on each line
   	   // voxel. Endpoints shared by two segments are stamped twice, which does not change an OR.
   	   v.addAlongLine(stroke,  
   				          Math.round(startPt.x), Math.round(startPt.y), Math.round(strokeZ), 
   				          Math.round(  endPt.x), Math.round(  endPt.y), Math.round(strokeZ),
   				          Math.round(strokeX), Math.round(strokeY), Math.round(strokeZ));
   				          
   		startPt = endPt;				          			
   	}
   	
   	return v;
   }
   
   /**
    * Strokes in the Z direction along a 2D path. 
    */
   public static VoxelArray strokeZ(Point2DFloatList path, 
   								      float strokeMinZ, float strokeMaxZ,
   								      float radius0, boolean closed) {
   	float sMinZ = strokeMinZ;
   	float sMaxZ = strokeMaxZ;
   	
   	if (sMinZ > sMaxZ) {
   	   float tmp = sMaxZ;
   	   sMaxZ = sMinZ;
   	   sMinZ = tmp;
   	}
   	
   	// Uses the middle of the Z span as the stroke's anchor height. For example, 2..6 gives 4, and
   	// the strokes run at z 4.
   	float strokeZ = (sMaxZ + sMinZ) / 2.0f;
   	
   	// The stroke is a vertical cylinder centred on the Z axis, so anchoring it at x = y = 0
   	// centres it on the path.
   	VoxelArray vst = VoxelArray.makeCylinder(0f, 0f, sMinZ, 
   		                                      0f, 0f, sMaxZ, radius0);

   	VoxelArray v = strokeZ(path, vst, 0f, 0f, strokeZ, closed); 
   					
   	return v;
   }

   /**
    * Strokes in the Z direction along a 2D path. 
    */
   public static VoxelArray strokeZTapered(Point2DFloatList path, 
   								                   float strokeMinZ, float strokeMaxZ,
   								                   float radius0, float radius1, boolean closed) {
   	float sMinZ = strokeMinZ;
   	float sMaxZ = strokeMaxZ;
   	float sRadi0 = radius0;
   	float sRadi1 = radius1;
   	
   	// Swapping the Z ends also swaps the radii, so each radius stays with the end whose Z it was
   	// given for.
   	if (sMinZ > sMaxZ) {
   	   float tmp = sMaxZ;
   	   sMaxZ = sMinZ;
   	   sMinZ = tmp;
   	   tmp = sRadi0;
   	   sRadi0 = sRadi1;
   	   sRadi1 = tmp;   	
   	}
   	
   	float strokeZ = (sMaxZ + sMinZ) / 2.0f;
   	
   	VoxelArray vst = VoxelArray.makeTaperedCylinder(0f, 0f, sMinZ, 
   		                                            0f, 0f, sMaxZ, sRadi0, sRadi1);

   	VoxelArray v = strokeZ(path, 
   		vst, 0f, 0f, strokeZ, closed); 
   	 
   	return v;
   }
   
   /**
    * Extrudes/pushes a polygon in the Z direction
    */
   public static VoxelArray extrudeZ(Point2DFloatList path, 
           float pushMinZ, float pushMaxZ) {
   	// Sets every integer (x,y) whose point lies inside the polygon, over the rounded Z span.
   	float sMinZ = pushMinZ;
   	float sMaxZ = pushMaxZ;
   	
   	if (sMinZ > sMaxZ) {
   	   float tmp = sMaxZ;
   	   sMaxZ = sMinZ;
   	   sMinZ = tmp;
   	}
   	   	
   	BoundingBox2DFloat bb = path.getBoundingBox();

   	VoxelArray v = construct(bb.getMinX(), bb.getMaxX(), 
   						                  bb.getMinY(), bb.getMaxY(), 
   						                  sMinZ, sMaxZ, false);
   					
   	int maxXBnd = Math.round(bb.getMaxX());
   	int maxYBnd = Math.round(bb.getMaxY());
   	int minZBnd = Math.round(sMinZ);
   	int maxZBnd = Math.round(sMaxZ);
   					
   	int vMinX = Math.round(bb.getMinX());
   	int vMinY = Math.round(bb.getMinY());

   	// The loops use rounded box edges. construct used floor and ceil, so the rounded values fall
   	// inside the array. For example, minX 0.6 gives array minimum 0 and a loop start of 1.
   	for (int y=vMinY; y<=maxYBnd; y++) {
   	 	for (int x=vMinX; x<=maxXBnd; x++) {
   	   	if (path.isInside(x, y)) {
            		v.setRange(x, x, y, y, minZBnd, maxZBnd, true);
         		}
   	 	}
            }
   	
   	return v;
   }

   /**
    * Extrudes/pushes a polygon in the Z direction, tapering down at the end.
    * Center point is taken as centroid of points
    */
   public static VoxelArray extrudeZTapered(Point2DFloatList path, 
           float pushMinZ, float pushMaxZ, float scaleAtMinZ, float scaleAtMaxZ) {
      
      Point2DFloat centroid = path.getCentroid();
      return extrudeZTapered(path, pushMinZ, pushMaxZ, centroid.x, centroid.y, scaleAtMinZ, scaleAtMaxZ);
   }
   
   /**
    * Extrudes/pushes a polygon in the Z direction, scaling it around
    * (aboutX, aboutY) from scaleAtMinZ to scaleAtMaxZ.
    */
   public static VoxelArray extrudeZTapered(Point2DFloatList path, 
   								                    float pushMinZ, float pushMaxZ, 
   												    float aboutX, float aboutY,
   												    float scaleAtMinZ, float scaleAtMaxZ) {
   	// The array is sized from the path box scaled by the larger end scale, and that one box is
   	// used for every slice.
   	float maxScale = Math.max(scaleAtMinZ, scaleAtMaxZ);
   	BoundingBox2DFloat bb = path.getBoundingBox().scaleAround(aboutX, aboutY, maxScale);

   	VoxelArray v = construct(bb.getMinX(), bb.getMaxX(), 
   						                  bb.getMinY(), bb.getMaxY(), 
   						                  pushMinZ, pushMaxZ, false);
   					
   	int maxXBnd = Math.round(bb.getMaxX());
   	int maxYBnd = Math.round(bb.getMaxY());
   	int minZBnd = Math.round(pushMinZ);
   	int maxZBnd = Math.round(pushMaxZ);
   	
   	// Scale grows linearly with z. For example, z 0..10 with scales 1 to 0.5 gives a step of
   	// -0.05, so slice 4 uses scale 0.8.
   	float step = (scaleAtMaxZ - scaleAtMinZ)/(pushMaxZ - pushMinZ);
   	
   	for (int z=minZBnd; z<=maxZBnd; z++) {
	      // The scale is measured from the float pushMinZ even though z starts at the rounded
	      // value. The polygon is scaled afresh for each slice from the original path.
	      Point2DFloatList scaledPath = path.scaleAround(aboutX, aboutY, scaleAtMinZ + step*(z - pushMinZ));

	      for (int y=Math.round(bb.getMinY()); y<=maxYBnd; y++) {
   	   	for (int x=Math.round(bb.getMinX()); x<=maxXBnd; x++) {
      	   	if (scaledPath.isInside(x, y)) {
         				v.setRange(x, x, y, y, z, z, true);
   		      	}
            	}
            }
   	}
   	 	
   	return v;
   }


   /**
    * Extrudes/pushes a polygon in the Z direction, scaling and rotating it
    * around (aboutX, aboutY) between the values given for each end.
    */
   public static VoxelArray extrudeZTapered(Point2DFloatList path, 
           float pushMinZ, float pushMaxZ, 
			  float aboutX, float aboutY,
			  float scaleAtMinZ, float scaleAtMaxZ,
			  double rotateAtMinZ, double rotateAtMaxZ) {
        // When rotation or scale is the same at both ends, that transform is applied once to the
        // path before the loops and reused for every slice.
        boolean simpleRotate = (rotateAtMinZ == rotateAtMaxZ);
        boolean simpleScale  = (scaleAtMinZ == scaleAtMaxZ);
        int iMinZ = Math.round(pushMinZ);
        int iMaxZ = Math.round(pushMaxZ);
        int heightZ = iMaxZ-iMinZ+1;
        
        Point2DFloatList[] scaledPaths = null;
        
        // The per-slice array is created only when something varies with z. It stores each slice's
        // polygon so the fill pass reuses the exact polygons measured in the box pass.
        if (simpleRotate) {
             path = path.rotateAround(aboutX, aboutY, rotateAtMinZ);
        }

        if (simpleScale) {
             path = path.scaleAround(aboutX, aboutY, scaleAtMinZ);
        }
        
        if (!simpleRotate || !simpleScale) {
           scaledPaths = new Point2DFloatList[heightZ];
        }
   	
        // The box starts empty and grows by union with every slice's box, so the array holds the
        // largest transformed slice whichever end it is at.
        BoundingBox2DFloat bb = new BoundingBox2DFloat();
   	
        // dZ is a scale step per unit z, not a distance. For example, rotating from 0 to π over z
        // 0..10 gives dAngle π/10 per unit.
        float dZ = (scaleAtMaxZ - scaleAtMinZ)/(pushMaxZ - pushMinZ);
        double dAngle = (rotateAtMaxZ - rotateAtMinZ)/(pushMaxZ - pushMinZ);
   	
        for (int z=iMinZ; z<=iMaxZ; z++) {
           float scale = scaleAtMinZ + dZ*(z - pushMinZ);
           
           // A varying scale is applied to the original path in each slice, then a varying
           // rotation about the same point.
           Point2DFloatList scaledPath = simpleScale ? path : path.scaleAround(aboutX, aboutY, scale);

           double angle = rotateAtMinZ + dAngle*(z - pushMinZ);
           if (!simpleRotate) scaledPath = scaledPath.rotateAround(aboutX, aboutY, angle);
               
           bb = BoundingBox2DFloat.union(bb, scaledPath.getBoundingBox());
               
           if (scaledPaths != null) {
              scaledPaths[z-iMinZ] = scaledPath;
           }
        }
   	
        VoxelArray v = construct(bb.getMinX(), bb.getMaxX(), 
        		                           bb.getMinY(), bb.getMaxY(), 
        		                           pushMinZ, pushMaxZ, false);
   					
        int minXBnd = Math.round(bb.getMinX());
        int maxXBnd = Math.round(bb.getMaxX());
        int minYBnd = Math.round(bb.getMinY());
        int maxYBnd = Math.round(bb.getMaxY());
   	
        for (int z=iMinZ; z<=iMaxZ; z++) {
   	   // A null cache means both transforms were constant, and path was already transformed before
   	   // the loops.
   	   Point2DFloatList scaledPath = (scaledPaths == null) ? path : scaledPaths[z-iMinZ];
   	   
      	for (int y=minYBnd; y<=maxYBnd; y++) {
   	      	for (int x=minXBnd; x<=maxXBnd; x++) {
      	   	   if (scaledPath.isInside(x, y)) {
         				   v.setRange(x, x, y, y, z, z, true);
   		         	}
            	   }
               }
   	 	}
   	 	
   	return v;
   }

   
   /**
    * Extrudes/pushes a polygon in a direction, from fromPt to toPt,
    * scaling it around (aboutX, aboutY) from scaleAtMinZ to scaleAtMaxZ.
    */
   public static VoxelArray extrudeTapered(Point2DFloatList pl,
   						                         float fromPtX, float fromPtY, float fromPtZ,
   						                         float toPtX, float toPtY, float toPtZ,
   						                         float aboutX, float aboutY,
   						                         float scaleAtMinZ, float scaleAtMaxZ, 
   								                     double ccwRotation) throws ArgumentException {
      float dX = toPtX - fromPtX;
      float dY = toPtY - fromPtY;
      float dZ = toPtZ - fromPtZ;
      
      // The extrusion length equals the distance between the two points. For example, (0,0,0) to
      // (3,4,0) extrudes over z 0..5 before the transform.
      double length = Math.sqrt(dX*dX + dY*dY + dZ*dZ); 
      CoordinateTransformer3DFloat ct = CoordinateTransformer3DFloat.makeVerticalToLine(
         fromPtX, fromPtY, fromPtZ, toPtX, toPtY, toPtZ, ccwRotation);

      return extrudeZTapered(pl, 0f, (float) length, aboutX, aboutY, scaleAtMinZ, scaleAtMaxZ).transform(ct);
   }
   

   
   /**
    * Extrudes/pushes a polygon in a direction, from fromPt to toPt,
    * scaling and rotating it around (aboutX, aboutY) along the way.
    */
   public static VoxelArray extrudeTaperedRotated(Point2DFloatList pl,
     	                                          float fromPtX, float fromPtY, float fromPtZ,
     	                                          float toPtX, float toPtY, float toPtZ,
     	                                          float aboutX, float aboutY,
     	                                          float scaleAtMinZ, float scaleAtMaxZ, 
     	                                          double ccwMinZRotation,
     	                                          double ccwMaxZRotation) throws ArgumentException {
        float dX = toPtX - fromPtX;
        float dY = toPtY - fromPtY;
        float dZ = toPtZ - fromPtZ;
         
        double length = Math.sqrt(dX*dX + dY*dY + dZ*dZ); 
        // The transformer gets rotation 0, because the twist is already built into the extrusion
        // through the per-slice rotation angles.
        CoordinateTransformer3DFloat ct = CoordinateTransformer3DFloat.makeVerticalToLine(
           fromPtX, fromPtY, fromPtZ, toPtX, toPtY, toPtZ, 0.0);
        float minZ = 0f;
        float maxZ = (float) length;
         
        VoxelArray va = extrudeZTapered(pl, minZ, maxZ, aboutX, aboutY, 
           scaleAtMinZ, scaleAtMaxZ, ccwMinZRotation, ccwMaxZRotation);

        return va.transform(ct);
   }

   
   public static VoxelArray makeRoundedCube(float x0, float x1, float y0, float y1, 
   										               float z0, float z1, float radius) {
      // Both ends on each axis are put in order first, so the corners may be given either way
      // round.
      float lowX, highX;
      if (x0 < x1) {
         lowX = x0;
         highX = x1;
      } else {
         lowX = x1;
         highX = x0;
      }

      float lowY, highY;
      if (y0 < y1) {
         lowY = y0;
         highY = y1;
      } else {
         lowY = y1;
         highY = y0;
      }

      float lowZ, highZ;
      if (z0 < z1) {
         lowZ = z0;
         highZ = z1;
      } else {
         lowZ = z1;
         highZ = z0;
      }
      
      // These whole-voxel edges match the outward floor/ceil bounds of the array built below. They
      // serve as the outer ends of every carving sub-box.
      int xSi0 = (int) Math.floor(lowX);
      int xSi1 = (int) Math.ceil(highX);
      int ySi0 = (int) Math.floor(lowY);
      int ySi1 = (int) Math.ceil(highY);
      int zSi0 = (int) Math.floor(lowZ);
      int zSi1 = (int) Math.ceil(highZ);
      
      // Starts from a fully set box. Each of the eight corner regions, between the array edge and
      // the rounding centre, is then carved with a sphere test, which leaves the flat faces
      // untouched.
      VoxelArray v = construct(lowX, highX, lowY, highY, lowZ, highZ, true);
      
      // Corners
      v.removeOutsideSphere(lowX+radius, lowY+radius, lowZ+radius, radius,
      			                 xSi0, Math.round(lowX+radius), 
      			                 ySi0, Math.round(lowY+radius), 
      			                 zSi0, Math.round(lowZ+radius));
      v.removeOutsideSphere(highX-radius, lowY+radius, lowZ+radius, radius,
      			                 Math.round(highX-radius), xSi1, 
      			                 ySi0, Math.round(lowY+radius), 
      			                 zSi0, Math.round(lowZ+radius));
      
      v.removeOutsideSphere(lowX+radius, lowY+radius, highZ-radius, radius,
       			                 xSi0, Math.round(lowX+radius), 
       			                 ySi0, Math.round(lowY+radius), 
       			                 Math.round(highZ-radius), zSi1);
      v.removeOutsideSphere(highX-radius, lowY+radius, highZ-radius, radius,
   			                 Math.round(highX-radius), xSi1, 
   			                 ySi0, Math.round(lowY+radius), 
   			                 Math.round(highZ-radius), zSi1);
      
      
      v.removeOutsideSphere(lowX+radius, highY-radius, lowZ+radius, radius,
       			                 xSi0, Math.round(lowX+radius), 
       			                 Math.round(highY-radius), ySi1, 
       			                 zSi0, Math.round(lowZ+radius));
      v.removeOutsideSphere(highX-radius, highY-radius, lowZ+radius, radius,
   			                 Math.round(highX-radius), xSi1, 
   			                 Math.round(highY-radius), ySi1,  
   			                 zSi0, Math.round(lowZ+radius));
      
      v.removeOutsideSphere(lowX+radius, highY-radius, highZ-radius, radius,
       			                 xSi0, Math.round(lowX+radius), 
       			                 Math.round(highY-radius), ySi1, 
       			                 Math.round(highZ-radius), zSi1);
      v.removeOutsideSphere(highX-radius, highY-radius, highZ-radius, radius,
   			                 Math.round(highX-radius), xSi1, 
   			                 Math.round(highY-radius), ySi1, 
   			                 Math.round(highZ-radius), zSi1);

      // Edges
      v.removeOutsideLine(lowX+radius, lowY+radius, lowZ+radius, 
       			             highX-radius, lowY+radius, lowZ+radius, radius, 
       			             Math.round(lowX+radius)+1, Math.round(highX-radius)-1, 
       			             ySi0, Math.round(lowY+radius), 
       			             zSi0, Math.round(lowZ+radius));
      // The twelve edge carvings use a distance from a line at the rounding centres. Along the
      // edge direction they skip the rounded centre slices (+1/-1), which the corners already
      // handled. For example, x 0..10 with radius 2 has corners covering x 0..2 and 8..10, and
      // edges covering 3..7.
      v.removeOutsideLine(lowX+radius, highY-radius, lowZ+radius, 
       			             highX-radius, highY-radius, lowZ+radius, radius, 
       			             Math.round(lowX+radius)+1, Math.round(highX-radius)-1, 
       			             Math.round(highY-radius), ySi1, 
       			             zSi0, Math.round(lowZ+radius));


      v.removeOutsideLine(lowX+radius, lowY+radius, highZ-radius, 
       			             highX-radius, lowY+radius, highZ-radius, radius, 
       			             Math.round(lowX+radius)+1, Math.round(highX-radius)-1, 
       			             ySi0, Math.round(lowY+radius), 
       			             Math.round(highZ-radius), zSi1);
      v.removeOutsideLine(lowX+radius, highY-radius, highZ-radius, 
       			             highX-radius, highY-radius, highZ-radius, radius, 
       			             Math.round(lowX+radius)+1, Math.round(highX-radius)-1, 
       			             Math.round(highY-radius), ySi1, 
       			             Math.round(highZ-radius), zSi1);


     // These carvings follow the edges that run along Y. They use the same sub-box layout, with
     // the +1/-1 trimming on the Y range.
     v.removeOutsideLine(lowX+radius, lowY+radius, lowZ+radius, 
       			           lowX+radius, highY-radius, lowZ+radius, radius, 
       			           xSi0, Math.round(lowX+radius), 
       			           Math.round(lowY+radius)+1, Math.round(highY-radius)-1, 
       			           zSi0, Math.round(lowZ+radius));
      v.removeOutsideLine(lowX+radius, lowY+radius, highZ-radius, 
       			             lowX+radius, highY-radius, highZ-radius, radius, 
       			             xSi0, Math.round(lowX+radius), 
       			             Math.round(lowY+radius)+1, Math.round(highY-radius)-1, 
       			             Math.round(highZ-radius), zSi1);


     v.removeOutsideLine(highX-radius, lowY+radius, lowZ+radius, 
       			           highX-radius, highY-radius, lowZ+radius, radius, 
       			           Math.round(highX-radius), xSi1,
       			           Math.round(lowY+radius)+1, Math.round(highY-radius)-1,
       			           zSi0, Math.round(lowZ+radius));
      v.removeOutsideLine(highX-radius, lowY+radius, highZ-radius, 
       			             highX-radius, highY-radius, highZ-radius, radius, 
       			             Math.round(highX-radius), xSi1,
       			             Math.round(lowY+radius)+1, Math.round(highY-radius)-1,
       			             Math.round(highZ-radius), zSi1);


      // The last four carvings follow the edges that run along Z, with the Z range trimmed so they
      // do not repeat the corners.
      v.removeOutsideLine(lowX+radius, lowY+radius, lowZ+radius, 
       			             lowX+radius, lowY+radius, highZ-radius, radius, 
       			             xSi0, Math.round(lowX+radius), 
       			             ySi0, Math.round(lowY+radius), 
       			             Math.round(lowZ+radius)+1, Math.round(highZ-radius)-1);
      v.removeOutsideLine(lowX+radius, highY-radius, lowZ+radius, 
       			             lowX+radius, highY-radius, highZ-radius, radius, 
       			             xSi0, Math.round(lowX+radius), 
       			             Math.round(highY-radius), ySi1, 
       			             Math.round(lowZ+radius)+1, Math.round(highZ-radius)-1);


      v.removeOutsideLine(highX-radius, highY-radius, lowZ+radius, 
       			             highX-radius, highY-radius, highZ-radius, radius, 
       			             Math.round(highX-radius), xSi1, 
       			             Math.round(highY-radius), ySi1, 
       			             Math.round(lowZ+radius)+1, Math.round(highZ-radius)-1);
      v.removeOutsideLine(highX-radius, lowY+radius, lowZ+radius, 
       			             highX-radius, lowY+radius, highZ-radius, radius, 
       			             Math.round(highX-radius), xSi1, 
       			             ySi0, Math.round(lowY+radius), 
       			             Math.round(lowZ+radius)+1, Math.round(highZ-radius)-1);

     
   	// The array keeps floor/ceil bounds, so a box with fractional corners still starts on whole
   	// voxels.
   	return v;
   }
   
   public void removeOutsideSphere(float cx, float cy, float cz, float r, 
   		                           int minX, int maxX,
   								           int minY, int maxY,
   								           int minZ, int maxZ) {
   	// Comparing squared distances avoids a square root for each voxel. Clearing goes through the
   	// checked set, so the given box must lie inside the array.
   	float rsq = r*r;
   	for (int z=minZ; z<=maxZ; z++) {
   		float dz = cz-z;
   		dz *= dz;
   		
   		for (int y=minY; y<=maxY; y++) {
   			float dy = cy-y;
   			dy *= dy;
   			
   			for (int x=minX; x<=maxX; x++) {
   				float dx = cx-x;
   				// dy and dz were already squared in the outer loops, so only dx is squared here.
   				if (dx*dx+dy+dz > rsq) set(x, y, z, false);
   			}
   		}
   	}
   }
   
   public void removeOutsideLine(float x0, float y0, float z0,
   							   float x1, float y1, float z1,
   							   float radius,
   							   int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
   	// Clears the voxels in the box whose distanceToLine value exceeds radius. Voxels exactly at
   	// radius stay set.
   	LineSegment3DFloat seg = new LineSegment3DFloat(x0, y0, z0, x1, y1, z1);
   	
   	// One point object is reused for the whole scan, with each loop level updating its own
   	// coordinate, so no point is allocated per voxel.
   	Point3DFloat pt = new Point3DFloat(0, 0, 0);
   	
   	for (int z=minZ; z<=maxZ; z++) {
   	   pt.z = z;
   		
   		for (int y=minY; y<=maxY; y++) {
   		   pt.y = y;
   			
   			for (int x=minX; x<=maxX; x++) {
   			   pt.x = x;
   			   float dist = (float) seg.distanceToLine(pt);
   			   if (dist > radius) set(x, y, z, false);
   			}
   		}
   	}
   }
   
   public static VoxelArray paintAlongPath(Point3DIntList path, VoxelArray paintShape,
   								           int shapePtX, int shapePtY, int shapePtZ) {
   	
   	// The result box is the path's box widened by the shape's extent around its anchor point, so
   	// the shape fits at every point of the path.
   	BoundingBox3DFloat paintBB = path.getBoundingBox();
   	paintBB = paintBB.expand(shapePtX-paintShape.getMinX(), 
   							         shapePtY-paintShape.getMinY(),	
   							         shapePtZ-paintShape.getMinZ(),	
   							         paintShape.getMaxX()-shapePtX, 
   							         paintShape.getMaxY()-shapePtY,
   							         paintShape.getMaxZ()-shapePtZ);
   					
   	VoxelArray v = construct(paintBB, false);
   					
   	int numPoints = path.getPointCount();
   					
   	int vAMinX = paintShape.minX;
   	int vAMinY = paintShape.minY;
   	int vAMinZ = paintShape.minZ;
   	
   	// The offset from the shape's minimum to its anchor. For example, with min (-2,-2,-2) and
   	// anchor (0,0,0) it is 2, so path point (5,1,0) moves the minimum to (3,-1,-2).
   	int amtX = shapePtX - vAMinX;
   	int amtY = shapePtY - vAMinY;
   	int amtZ = shapePtZ - vAMinZ;
   	
		try {	                           
		
			for (int i=0; i<numPoints; i++) {
				Point3DInt pt = path.getPoint(i);
			
				// Moving only the minimum corner places the shape without copying its bits. add
				// then ORs it in at that position.
				paintShape.minX = pt.x - amtX;
				paintShape.minY = pt.y - amtY;
				paintShape.minZ = pt.z - amtZ;
				
				v.add(paintShape);
			}
   	} finally {
   	   // ..and now we're done, reset the min_{XYZ} back to where it was
   		paintShape.minX = vAMinX;
	   	// The restore runs even if add throws, so paintShape leaves the call where it started.
	   	paintShape.minY = vAMinY;
	   	paintShape.minZ = vAMinZ;
   	}
               
   	return v;
   }


	/**
	 * Stamps paintShape at every set voxel of spatialMap. It walks the set bits directly instead
	 * of building a point list, and the result box is spatialMap's bounds widened by the shape's
	 * extent around the anchor.
	 */
	public static VoxelArray paintAlongAllPoints(VoxelArray spatialMap, VoxelArray paintShape,
											                       int shapePtX, int shapePtY, int shapePtZ) {
											   	
	   // This assumes that spatialMap has the object's set position being the actual positions.
		VoxelArray v = construct(spatialMap.getMinX() - (shapePtX-paintShape.getMinX()), 
											       spatialMap.getMaxX() + (paintShape.getMaxX()-shapePtX),
											       spatialMap.getMinY() - (shapePtY-paintShape.getMinY()), 
											       spatialMap.getMaxY() + (paintShape.getMaxY()-shapePtY), 
											       spatialMap.getMinZ() - (shapePtZ-paintShape.getMinZ()), 
											       spatialMap.getMaxZ() + (paintShape.getMaxZ()-shapePtZ), 
											       false);
											   					
											   	// One coordinate buffer is refilled by indexToXYZ
											   	// for each set bit.
											   	long p[] = new long[3];
												
		int vAMinX = paintShape.minX;
	   	int vAMinY = paintShape.minY;
	   	int vAMinZ = paintShape.minZ;
	   	
	   	long amtX = shapePtX - vAMinX;
	   	long amtY = shapePtY - vAMinY;
	   	long amtZ = shapePtZ - vAMinZ;
	   	
		try {	                           
		
			long idx = 0;
			// The loop ends when the next-set-bit search returns -1. The idx++ below moves the
			// search past the bit just handled.
			while ( (idx = spatialMap.getNextSetBitIndex(idx)) != -1) {
				spatialMap.indexToXYZ(idx, p);
				// The long coordinates minus the offset are cast back to int for the shape's
				// minimum corner.
				paintShape.minX = (int) (p[0] - amtX);
				paintShape.minY = (int) (p[1] - amtY);
				paintShape.minZ = (int) (p[2] - amtZ);
				
				v.add(paintShape);

			   idx++;
			}  
   	} finally {
   	   // ..and now we're done, reset the min_{XYZ} back to where it was
   		paintShape.minX = vAMinX;
	   	paintShape.minY = vAMinY;
	   	paintShape.minZ = vAMinZ;
   	}
               
   	return v;
   }



	public VoxelArray paintAlongHull(VoxelArray paintShape,
									             int shapePtX, int shapePtY, int shapePtZ,
									             boolean add) {
		 
		// Paints along every voxel that has a clear neighbour, including voxels on the array
		// border.
		Point3DIntList hull = hullPoints();
		VoxelArray v = paintAlongPath(hull, paintShape, shapePtX, shapePtY, shapePtZ);
									       
		if (add) {
			return union(v);
		} else {
		   // Both branches return a new array. union builds a fresh one, and the remove is applied
		   // to a copy, so this array is never modified.
		   VoxelArray clone = new VoxelArray(this);
			clone.remove(v);

         return clone;
		}         
	}


   /**
    * Transforms the voxel array in 3 space, such that each voxel on this
    * voxel array is transformed.  This does not handle interpolation-- whole numbers only.
    */
   public VoxelArray transform(CoordinateTransformer3DFloat ct) throws ArgumentException {
   	// Maps the eight corners forward to size the output. Each output voxel is then mapped back
   	// through the inverse and takes its value from the nearest source voxel. Sampling backward
   	// this way means every output voxel gets a value.
   	Point3DFloat pt = new Point3DFloat(0, 0, 0);
   	
      BoundingBox3DFloat bb = new BoundingBox3DFloat();
      bb.addPoint(ct.transform(getMinX(), getMinY(), getMinZ(), pt));
      bb.addPoint(ct.transform(getMinX(), getMinY(), getMaxZ(), pt));
      bb.addPoint(ct.transform(getMinX(), getMaxY(), getMinZ(), pt));
      bb.addPoint(ct.transform(getMinX(), getMaxY(), getMaxZ(), pt));
      bb.addPoint(ct.transform(getMaxX(), getMinY(), getMinZ(), pt));
      bb.addPoint(ct.transform(getMaxX(), getMinY(), getMaxZ(), pt));
      bb.addPoint(ct.transform(getMaxX(), getMaxY(), getMinZ(), pt));
      bb.addPoint(ct.transform(getMaxX(), getMaxY(), getMaxZ(), pt));
      
      // The inverse is computed once and reused for every output voxel.
      CoordinateTransformer3DFloat rotateInverse = ct.inverse();
      
      // construct widens the corner box to whole voxels, so the loops below stay within the
      // output's bounds.
      VoxelArray output = construct(bb, false);
      
      int minX = output.getMinX();
      int minY = output.getMinY();
      int minZ = output.getMinZ();
      int maxX = output.getMaxX();
      int maxY = output.getMaxY();
      int maxZ = output.getMaxZ();

   	for (int z=minZ; z <= maxZ; z++) {
   		for (int y=minY; y <= maxY; y++) {
   			for (int x=minX; x <= maxX; x++) {
               // Rounding the mapped point picks the nearest source voxel. No interpolation is
               // done.
               rotateInverse.transform(x, y, z, pt);
               int sampleX = Math.round(pt.x);
               int sampleY = Math.round(pt.y);
               int sampleZ = Math.round(pt.z);
               
               // A sample that maps outside this array leaves the output voxel clear.
               if (isInRange(sampleX, sampleY, sampleZ)) {
            	  		if (getVoxel(sampleX, sampleY, sampleZ)) {
            	  		   output.set(x, y, z, true);
            	  		}
         		}
   			}
   		}
   	}
   	
   	return output;
   }
   
   
   /**
    * Rotates the voxel array around the axis from (x0,y0,z0) to (x1,y1,z1).
    * This does not handle interpolation-- whole numbers only.
    */
   public VoxelArray rotate(float x0, float y0, float z0,
                            float x1, float y1, float z1,
                            double ccwRotation) throws ArgumentException {
      // Builds a rotation about the axis from (x0,y0,z0) to (x1,y1,z1) and resamples through
      // transform, returning a new array.
      return transform(CoordinateTransformer3DFloat.makeRotate(x0, y0, z0, x1, y1, z1, ccwRotation));
   }
   
   /**
    * Rotates the voxel array around the X, Y and Z axes through the given point.
    * This does not handle interpolation-- whole numbers only.
    */
   public VoxelArray rotateXYZ(float ptX, float ptY, float ptZ, 
                               double ccwRotationX, double ccwRotationY, double ccwRotationZ) 
                               throws ArgumentException {
      // Rotates about the three axes through the given point, then resamples through transform
      // into a new array.
      return transform(CoordinateTransformer3DFloat.makeRotateXYZ(ptX, ptY, ptZ, 
                                                                  ccwRotationX, ccwRotationY, ccwRotationZ));
   }


   /** Makes a supertoroid with the given major radius, semi-axes and exponents.
    *  One octant is tested and mirrored into the other seven.
    */
   public static VoxelArray makeSupertoroid(double majRadius, double x_r, double y_r, double z_r, double zExp, double xyExp) {
      // Tests only the octant with x, y, z ≥ 0 and mirrors every hit into all eight sign
      // combinations. This works because the bounds built from ±max are symmetric around zero, so
      // each mirrored point is in range.
      double pz = 2.0 / zExp;
      double pxy = 2.0 / xyExp;
      double ppxy = xyExp / 2.;
      // The major radius is divided by the root-mean-square of x_r and y_r. For example, majRadius
      // 10 with x_r = y_r = 2 gives 10*1.414/2.828 = 5.
      double maj = majRadius * Math.sqrt(2.0) / Math.sqrt(x_r*x_r + y_r*y_r);
      
      // The extent along x is x_r*(maj+1), which in that example is 2*6 = 12 = majRadius + x_r.
      double maxX = x_r*(maj+1.0);
      double minX = -maxX;
      double maxY = y_r*(maj+1.0);
      double minY = -maxY;
      double maxZ = z_r;
      double minZ = -maxZ;
   
      VoxelArray v = VoxelArray.construct(minX, maxX, minY, maxY, minZ, maxZ, false);
   
      int maxXIdx = v.getMaxX();
      int maxYIdx = v.getMaxY();
      int maxZIdx = v.getMaxZ();
   
      for (int z = 0; z <= maxZIdx; z++) {
         for (int y = 0; y <= maxYIdx; y++) {
            for (int x = 0; x <= maxXIdx; x++) {
               // The test is |((x/x_r)^pxy + (y/y_r)^pxy)^ppxy - maj|^pz + (z/z_r)^pz ≤ 1. With
               // both exponents 1 the ring is circular. Tracing that example at (10,0,0): the
               // inner term is 5, |5-5| = 0, so the voxel is set. At (12,0,0): |6-5|² = 1 ≤ 1, so
               // it is also set.
               double val = Math.pow(Math.abs(
                  Math.pow(
                     (Math.pow(x/x_r, pxy)+Math.pow(y/y_r, pxy)), 
                     ppxy) - maj), 
                     pz) + Math.pow(z/z_r, pz);
   
               if (val <= 1.0) {
                  // The mirrored sets repeat the same voxel when a coordinate is 0, which is
                  // harmless because each is a plain set.
                  v.set(x,y,z, true);
                  v.set(x,y,-z, true);
                  v.set(x,-y,z, true);
                  v.set(x,-y,-z, true);
                  v.set(-x,y,z, true);
                  v.set(-x,y,-z, true);
                  v.set(-x,-y,z, true);
                  v.set(-x,-y,-z, true);
               }
            }
         }
      }
   
      return v;
   }
   
   public static VoxelArray makeSuperellipsoid(double x_r, double y_r, double z_r, double zExp, double xyExp) {
      // pxy and pz are 2 divided by their exponents. ppz = xyExp/zExp combines the xy term before
      // the z term is added.
      double pz = 2.0 / zExp;
      double pxy = 2.0 / xyExp;
      // With both exponents 1 every power is 2 or 1, and the test reduces to a plain ellipsoid.
      // For example, radii 3 set (2,2,0), since 4/9 + 4/9 ≈ 0.89, and leave (3,1,0) clear, since 1
      // + 1/9 > 1.
      double ppz = xyExp / zExp;
      
      double maxX = x_r;
      double minX = -x_r;
      double maxY = y_r;
      double minY = -y_r;
      double maxZ = z_r;
      double minZ = -z_r;
   
      VoxelArray v = VoxelArray.construct(minX, maxX, minY, maxY, minZ, maxZ, false);
   
      int maxXIdx = v.getMaxX();
      int maxYIdx = v.getMaxY();
      int maxZIdx = v.getMaxZ();
   
      for (int z = 0; z <= maxZIdx; z++) {
         // The z term depends only on the slice, and the y term only on the row, so each is
         // computed once outside the inner loops.
         double zVal = Math.pow(Math.abs(z/z_r), pz);
         
         for (int y = 0; y <= maxYIdx; y++) {
            double xyVal = Math.pow(Math.abs(y/y_r), pxy);
            
            for (int x = 0; x <= maxXIdx; x++) {
               // The x and y terms are added, raised to ppz, then compared together with the z
               // term against 1. Hits are mirrored into all octants as in makeSupertoroid.
               double val = Math.pow(Math.pow(Math.abs(x/x_r), pxy) + xyVal, ppz) + zVal;
   
               if (val <= 1.0) {
                  v.set(x,y,z, true);
                  v.set(x,y,-z, true);
                  v.set(x,-y,z, true);
                  v.set(x,-y,-z, true);
                  v.set(-x,y,z, true);
                  v.set(-x,y,-z, true);
                  v.set(-x,-y,z, true);
                  v.set(-x,-y,-z, true);
               }
            }
         }
      }
   
      return v;
   }

   /**
    * Returns the bit set's next set index at or after idx. Callers here treat a negative result as
    * none left.
    */
   public long getNextSetBitIndex(long idx) {
   	return bits.nextSetBit(idx);
   }

   /**
    * Searches backward from idx. getMaxSetZ uses it starting at the last bit.
    */
   public long getPreviousSetBitIndex(long idx) {
   	return bits.previousSetBit(idx);
   }


   public int getMinSetZ() {
   	// Slices are stored in Z order, so the first set bit lies in the lowest occupied slice. An
   	// empty array returns getMaxZ.
   	long idx = getNextSetBitIndex(0);
   	if (idx < 0) return getMaxZ();
   	
   	// For example, with sliceSize 12, index 30 lies in slice 2, so the result is minZ+2.
   	return (int) (idx / sliceSize) + minZ;
   }

   public int getMaxSetZ() {
   	// The last set bit lies in the highest occupied slice. An empty array returns getMinZ, so a
   	// loop from getMinSetZ to getMaxSetZ runs zero times whenever sizeZ exceeds 1.
   	long idx = getPreviousSetBitIndex(((long) sizeX)*sizeY*sizeZ - 1);
   	if (idx < 0) return getMinZ();

   	return (int) (idx / sliceSize) + minZ;
   }
   
   public Point3DInt getMinimumSetPoints() {
   	// Z comes from the bit scans. Y and X are found by sweeping planes upward on each axis and
   	// stopping at the first plane that holds a set voxel.
   	int minZ = getMinSetZ();
   	int maxZ = getMaxSetZ();
   	
   	// These defaults are the array's maximums, and they remain the result when no set voxel is
   	// found.
   	int minX = getMaxX();
   	int minY = getMaxY();

   	int minZ1 = getMaxX();
   	int minY1 = getMaxY();
   	
   	findY:
   	for (int y=getMinY(); y<=minY1; y++) {
	   	// The labelled break leaves all three loops at the first hit, so the search stops as soon
	   	// as the lowest occupied plane is found.
	   	for (int z=minZ; z<=maxZ; z++) {
		   	for (int x=getMinX(); x<=minZ1; x++) {
		   		if (getVoxel(x, y, z)) {
		   			minY = y;
		   			break findY;
		   		}
		   	}
   		}
   	}

   	findX:
   	for (int x=getMinX(); x<=minZ1; x++) {
	   	for (int z=minZ; z<=maxZ; z++) {
		   	for (int y=getMinY(); y<=minY1; y++) {
		   		if (getVoxel(x, y, z)) {
		   			minX = x;
		   			break findX;
		   		}
		   	}
   		}
   	}
   	
   	return new Point3DInt(minX, minY, minZ);
   }
   
   public Point3DInt getMaximumSetPoints() {
   	// Mirrors getMinimumSetPoints: it sweeps Y and X planes downward from the maximums, and the
   	// defaults are the minimums.
   	int minZ = getMinSetZ();
   	int maxZ = getMaxSetZ();
   	
   	// These hold the results if no set voxel is found.
   	int maxX = getMinX();
   	int maxY = getMinY();

   	int minX = getMinX();
   	int minY = getMinY();

   	int maxZ1 = getMaxX();
   	int maxY1 = getMaxY();
   	
   	findY:
   	for (int y=maxY1; y>=minY; y--) {
	   	for (int z=minZ; z<=maxZ; z++) {
		   	for (int x=minX; x<=maxZ1; x++) {
		   		if (getVoxel(x, y, z)) {
		   			maxY = y;
		   			break findY;
		   		}
		   	}
   		}
   	}

   	findX:
   	for (int x=maxZ1; x>=minX; x--) {
	   	for (int z=minZ; z<=maxZ; z++) {
		   	for (int y=minY; y<=maxY1; y++) {
		   		if (getVoxel(x, y, z)) {
		   			maxX = x;
		   			break findX;
		   		}
		   	}
   		}
   	}
   	
   	return new Point3DInt(maxX, maxY, maxZ);
   }

   
   /**
    * Finds the set voxel that is farthest from the given line.
    */
	public Point3DInt farthestSetPoint(LineSegment3DFloat rotateAroundAxis) {
	   // Scans every set voxel from the lowest occupied slice and keeps the one farthest from the
	   // axis line.
	   int maxZ1 = getMaxX();
	   int maxY1 = getMaxY();
	   int maxZ2 = getMaxZ();
	   int minZ1 = getMinSetZ();

	   // The strict > keeps the first voxel found among equal distances. If none lies beyond
	   // distance 0, the result stays at the array's maximum corner.
	   float dist = 0f;
	   Point3DFloat dp0 = new Point3DFloat(maxZ1, maxY1, maxZ2);
	   Point3DInt result = new Point3DInt(maxZ1, maxY1, maxZ2);
	   
	   float  tmp;
	   
	   for (int z=minZ1; z<=maxZ2; z++) {
		   dp0.z = z;
		   
	   	for (int y=getMinY(); y<=maxY1; y++) {
		      dp0.y = y;
		      
		   	for (int x=getMinX(); x<=maxZ1; x++) {
			   	if (getVoxel(x, y, z)) {
	   	         dp0.x = x;
	               tmp = (float) rotateAroundAxis.distanceToLine(dp0);
	               
	               // Updating the coordinates field by field reuses one result object for the
	               // whole scan.
	               if (tmp > dist) {
	               	dist = tmp;
	               	result.x = x;
	               	result.y = y;
	               	result.z = z;
	               }
					}
		   	}
   		}
   	}
   	
      return result;
   }
   
   /**
    * Sweeps the shape represented by the voxel array around a line in 3 space
    * through the given range of angles, returning the union of the rotated copies.
    */
   public VoxelArray solidOfRotation(LineSegment3DFloat rotateAroundAxis,
                                     double startingCCWAngle, 
                                     double endingCCWAngle) throws ArgumentException {
      
      // The segment's first point and its direction become the arguments of the
      // point-and-direction overload.
      float x = rotateAroundAxis.p1.x;
      float y = rotateAroundAxis.p1.y;
      float z = rotateAroundAxis.p1.z;

	   return solidOfRotation(
          x, y, z, 
          rotateAroundAxis.p2.x - x, 
          rotateAroundAxis.p2.y - y, 
          rotateAroundAxis.p2.z - z, 
		   startingCCWAngle, endingCCWAngle);
   }
   
   /**
    * Sweeps the shape represented by the voxel array around a line in 3 space
    * through the given range of angles, returning the union of the rotated copies.
    */
   public VoxelArray solidOfRotation(Point3DFloat p0, Point3DFloat p1,
								                 double startingCCWAngle, 
								                 double endingCCWAngle) throws ArgumentException {
	   
	   // The second point is turned into a direction vector relative to p0.
	   return solidOfRotation(p0.x, p0.y, p0.z, p1.x - p0.x, p1.y - p0.y, p1.z - p0.z, startingCCWAngle, endingCCWAngle);
   }
   
    
   /**
    * Sweeps the shape represented by the voxel array around the line through
    * (x,y,z) with direction (dx,dy,dz) through the given range of angles,
    * returning the union of the rotated copies.
    */
   public VoxelArray solidOfRotation(float x, float y, float z, 
                                     float dx, float dy, float dz, 
							          double startingCCWAngle, double endingCCWAngle) throws ArgumentException {

	   // Ensure starting angle is smaller than ending angle

	   if (startingCCWAngle > endingCCWAngle) {
		   // After this swap the angle loop can always step upward.
		   double tmp = startingCCWAngle;
		   startingCCWAngle = endingCCWAngle;
		   endingCCWAngle = tmp;
	   }
   	
	   // LineSegment is more convenient variable type to use
	   LineSegment3DFloat rotateAroundAxis = LineSegment3DFloat.pointAndNormal(x, y, z, dx, dy, dz);
	   
	  // The farthest set voxel sets the angle step atan(1/dist), which moves that voxel about one
	  // unit of arc per step. For example, dist 10 gives ≈ 0.0997 rad, about 63 steps for a full
	  // turn.
	  Point3DInt dp0 = farthestSetPoint(rotateAroundAxis);
	   double dist = rotateAroundAxis.distanceToLine(new Point3DFloat(dp0));
	   
	   VoxelArray solid = null;
	   VoxelArray tmpSolid;
	   
	   // Step so that the farthest set voxel moves about one unit per step
	   double deltaTheta = Math.atan(1.0/dist);
	   
	   // Each step rotates the original array, not the previous result, so rounding errors do not
	   // build up. Each union grows the bounds to fit the new copy.
	   for (double angle=startingCCWAngle; angle<=endingCCWAngle; angle+=deltaTheta) {
	   	tmpSolid = rotate(x, y, z, x+dx, y+dy, z+dz, angle);

	   	if (solid==null) {
	   		solid = tmpSolid;
	   	} else {	   	
	   		solid = solid.union(tmpSolid);
	   	}
	   }	   	
	   	   
	   // The final rotation at the exact end angle is added because the stepped loop may stop
	   // short of it.
	   tmpSolid = rotate(x, y, z, x+dx, y+dy, z+dz, endingCCWAngle);

	   if (solid == null) {
		   solid = tmpSolid;
	   } else {
		   solid = solid.union(tmpSolid);
	   }
	      	
      return solid;
   }


	//the following functions are used for making embossed solids out of
	// greyscale images!


	//cylindricalEmboss (and its short-hand)
	public VoxelArray cylindricalEmboss(CalriraImage source, float centX, float centY, float centZ,
	                    double aboutYAngle, double degrees, 
	                    float height, float radius,
	                    float sizeX, VoxelArray filledIn,
					int oX, int oY, int oZ){
		// Uses gray range 0..64 with equal minimum and maximum lengths, so every qualifying pixel
		// produces the same offset.
		return cylindricalEmboss(source, centX, centY, centZ,
	                               aboutYAngle, degrees, height,
				       0, 64, //these numbers are the minimum and maximum gray values used for embossing.
				       radius, radius, sizeX, sizeX, filledIn, oX, oY, oZ);
	}

	public VoxelArray cylindricalEmboss(CalriraImage source, float centX, float centY, float centZ, 
	                    double aboutYAngle, double degrees, float height, 
	                    int grayMinimum, int grayMaximum, 
	                    float rMin, float rMax, float zMin, float zMax, 
	                    VoxelArray filledIn,
	                    int oX, int oY, int oZ){
	  
		 // Maps each external hull point to an image pixel by its cylindrical angle and height
		 // around the centre. A pixel in the gray range adds a segment from that point toward the
		 // centre at the point's own z. The segments are drawn as voxels and filledIn is stamped
		 // at each one. The method returns null if grayscale conversion fails.
		 int imgWidth  = source.getWidth();
		 int imgHeight = source.getHeight();

		//first, get the centered angle
		aboutYAngle = wrapAngle(aboutYAngle, TWO_PI);
		// The angle is first reduced to [0, 2π). The window then spans degrees, centred on it, and
		// may extend below 0 or above 2π.
		double start_angle = aboutYAngle-(degrees)/2.0,
		  end_angle = aboutYAngle+(degrees)/2.0;

		// Set when the window straddles π. Negative angles are then also tried shifted up by 2π.
		boolean passesZero = ((start_angle <= Math.PI)&&(end_angle > Math.PI))?true:false;

	   // Radians per image column and height units per image row. For example, a π window over 100
	   // pixels gives ≈ 0.0314 rad per column.
	   double angle_range = degrees / imgWidth;
	   double height_range = height / imgHeight;

		double bottom = centY - height/2.0f;
		double top = centY + height/2.0f;

		//cylindrical coordinates
		Point3DIntList pl = externalHullPoints();

		// Only points reachable from outside are embossed, so interior cavity walls are skipped.
		int plength = pl.getPointCount();

		Point3DDouble cp = new Point3DDouble(0.0,0.0,0.0);
		short gsVal;

	float rAdd = (rMax-rMin);
	float zAdd = (zMax-zMin);
	// This is the span of the gray window, used to turn each gray value into a fraction from 0 to
	// 1.
	float cAdd = grayMaximum - grayMinimum;

   Vector v = new Vector();
   BoundingBox3DFloat bb = new BoundingBox3DFloat();

	for(int i=0;i<plength;i++){
		Point3DInt p3d = pl.getPoint(i);

		// cp is refilled for each point. Its y is used as the angle and its z as the height.
		cp = Point3DFloat.toCylindrical(p3d.x, p3d.y, p3d.z, centX, centY, centZ, cp);

		    // The angle is negated before it is compared with the window.
		    double curr_angle = - cp.y;

			// When the window runs past 2π, a wrapped angle plus 2π is used if it still fits. For
			// example, window 5.5..7.0 with angle 0.3 gives 6.58, so the point maps to a column.
			if(end_angle > TWO_PI){
				double mult = wrapAngle(curr_angle, TWO_PI) + TWO_PI;
				if(mult <= end_angle) curr_angle = mult;
			}

			if(passesZero && (curr_angle < 0)){
   			 double mult = curr_angle + TWO_PI;
			 if(mult < end_angle) curr_angle = mult;
			}

			// The column comes from the angle's offset into the window. Angles outside the window
			// give columns outside the image and are skipped.
			int x = (int)Math.floor((curr_angle-start_angle)/angle_range);

			if((x<0) || (x>=imgWidth)) continue;

			// Rows count downward from top, so a point higher on the cylinder maps to a smaller
			// row index.
			int y = (int)Math.floor((top-cp.z)/height_range);

			if((y<0) || (y>=imgHeight)) continue;

			try{
				 gsVal = GraphicsUtils.toGrayscale(source.getPixelPacked(x, y),255);
			}
			catch(LocaleException le){
				 System.err.println("VoxelArray.cylindricalEmboss:  converting this image to grayscale is not supported by your JVM.");
				 return null;
			}

			if((gsVal >= grayMinimum)&&(gsVal <= grayMaximum)){
				float temp = (gsVal-grayMinimum)/cAdd;
				// The segment lengths are interpolated by how dark the pixel is within the window.
				// For example, gray 32 in 0..64 gives fraction 0.5, halfway between the minimum
				// and maximum lengths.
				LineSegment3DFloat lvec = 
				    LineSegment3DFloat.towardPoint(p3d.x, p3d.y, p3d.z,
									centX, centY, p3d.z,
									rMin+rAdd*temp, 
									zMin+zAdd*temp);
				v.addElement(lvec);
				// The growing box covers every segment, so the array built below can hold all of
				// their voxels.
				bb.union(lvec.getBoundingBox());
			}


   }

	int lines_used = v.size();

	/* Now that these bounding boxes are made, we can turn
	 * our vector of line segments into a voxel array.
   */

   VoxelArray va = construct(bb, false);

   // Each segment is drawn with line3DInt and written with checked set. The array comes from the
   // union box widened outward, so these points fall inside it.
   for(int sz = 0; sz < lines_used; sz++){
       LineSegment3DFloat seg = (LineSegment3DFloat) v.elementAt(sz);
       Point3DIntList line_voxels = LinePoints.line3DInt(seg);
       int line_size = line_voxels.getPointCount();  
       for(int i=0;i<line_size; i++){
           Point3DInt p3d = line_voxels.getPoint(i);
           va.set(p3d, true);
       }
   }

	// filledIn is stamped, with its anchor (oX,oY,oZ), at every drawn voxel to give the embossed
	// solid.
	return paintAlongAllPoints(va, filledIn, oX, oY, oZ);

	}

   // spherical embossing
   public VoxelArray sphericalEmboss(CalriraImage source, float centX, float centY, float centZ, 
				// the following angles MUST be in RADIANS
				double aboutYAngle, double degrees, 
				double offsetMiddle, double height, 
				float radius, float sizeX, VoxelArray filledIn,
				int oX, int oY, int oZ){
		// Same defaults as the short cylindricalEmboss: gray 0..64 and fixed lengths.
		return sphericalEmboss(source, centX, centY, centZ,
	                               aboutYAngle, degrees, offsetMiddle, height,
				       0,64, //these numbers are the minimum and maximum gray values used for embossing.
				       radius, radius, sizeX, sizeX, filledIn, oX, oY, oZ);
	}

	public VoxelArray sphericalEmboss(CalriraImage source, float centX, float centY, float centZ, 
				// the following angles MUST be in RADIANS
				double aboutYAngle, double degrees, 
				double offsetMiddle, double height, 
				int grayMinimum, int grayMaximum, 
				float rMin, float rMax, float zMin, float zMax, 
				VoxelArray filledIn,
				int oX, int oY, int oZ){

		// Works like cylindricalEmboss but uses toAltAz angles. Segments point toward the full
		// centre (centX, centY, centZ), not toward the point's own z.
		int imgWidth  = source.getWidth();
		int imgHeight = source.getHeight();

		//first, get the centered angle
		aboutYAngle = wrapAngle(aboutYAngle, TWO_PI);
		double start_angle = aboutYAngle-(degrees)/2.0;
		double end_angle = aboutYAngle+(degrees)/2.0;

		// Same straddle flag and 2π handling as the cylindrical version.
		boolean passesZero = ((start_angle <= Math.PI)&&(end_angle > Math.PI))?true:false;

	   double angle_range = degrees / imgWidth;
	   double height_range = height / imgHeight;

		// The vertical window is shifted by offsetMiddle. Rows are measured from top against the
		// latitude value.
		double bottom = ((double)centY)-height/2 + offsetMiddle;
		double top = ((double)centY)+height/2 + offsetMiddle;

		//spherical coordinates
		Point3DIntList pl = externalHullPoints();

		int plength = pl.getPointCount();

		Point3DDouble cp = new Point3DDouble(0.0,0.0,0.0);
		short gsVal;

	float rAdd = (rMax-rMin);
	float zAdd = (zMax-zMin);
	float cAdd = grayMaximum - grayMinimum;

   Vector v = new Vector();
   BoundingBox3DFloat bb = new BoundingBox3DFloat();

	for(int i=0;i<plength;i++){
		Point3DInt p3d = pl.getPoint(i);

		// cp.z is used as the azimuth, negated, and cp.y as the latitude.
		cp = Point3DFloat.toAltAz(p3d.x, p3d.y, p3d.z, centX, centY, centZ, cp);

		    double curr_angle = - cp.z;
			double curr_lat = cp.y;

			if(end_angle > TWO_PI){
				double mult = wrapAngle(curr_angle, TWO_PI) + TWO_PI;
				if(mult <= end_angle) curr_angle = mult;
			}

			if(passesZero && (curr_angle < 0)){
   			 double mult = curr_angle + TWO_PI;
			 if(mult < end_angle) curr_angle = mult;
			}

			int x = (int)Math.floor((curr_angle-start_angle)/angle_range);

			if((x<0) || (x>=imgWidth)) continue;

			// Latitudes above top or below the window's bottom give rows outside the image and are
			// skipped.
			int y = (int)Math.floor((top-curr_lat)/height_range);

			if((y<0) || (y>=imgHeight)) continue;

			try{
				 gsVal = GraphicsUtils.toGrayscale(source.getPixelPacked(x, y),255);
			}
			catch(LocaleException le){
				 System.err.println("VoxelArray.cylindricalEmboss:  converting this image to grayscale is not supported by your JVM.");
				 return null;
			}

			if((gsVal >= grayMinimum)&&(gsVal <= grayMaximum)){
				float temp = (gsVal-grayMinimum)/cAdd;

				// Each segment points from the hull point toward the sphere centre, with its
				// lengths scaled by gray level.
				LineSegment3DFloat lvec = 
				    LineSegment3DFloat.towardPoint(p3d.x, p3d.y, p3d.z,
									centX, centY, centZ,
									rMin+rAdd*temp, 
									zMin+zAdd*temp);
				v.addElement(lvec);
				bb.union(lvec.getBoundingBox());
			}


	}

	int lines_used = v.size();

	/* Now that these bounding boxes are made, we can turn
	 * our vector of line segments into a voxel array.
   */

   VoxelArray va = construct(bb, false);

   for(int sz = 0; sz < lines_used; sz++){
       LineSegment3DFloat seg = (LineSegment3DFloat) v.elementAt(sz);
       Point3DIntList line_voxels = LinePoints.line3DInt(seg);
       int line_size = line_voxels.getPointCount();  
       for(int i=0;i<line_size; i++){
           Point3DInt p3d = line_voxels.getPoint(i);
           va.set(p3d, true);
       }
   }

	// The final solid is filledIn stamped at every drawn segment voxel.
	return paintAlongAllPoints(va, filledIn, oX, oY, oZ);

	}


   // planarEmboss() for VoxelArrays
   public VoxelArray planarEmboss(CalriraImage source, float centX, float centY, 
			   	  float width, float height,
				  int grayMinimum, int grayMaximum,
				  float rMin, float rMax, float zMin, float zMax,
				  VoxelArray filledIn, int oX, int oY, int oZ){

		// For each (x,y) column of this array that maps into the image with a qualifying gray,
		// finds the topmost set voxel and adds a segment from it pointing down the column. The
		// segments are then drawn and stamped as in the other emboss methods.
		int imgWidth  = source.getWidth();
		int imgHeight = source.getHeight();

		// Image column 0 sits at the left edge and row 0 at the top edge, which is centY +
		// height/2.
		double start_x = centX - width/2.0, end_x = centX + width/2.0;
		double start_y = centY + height/2.0, end_y = centY - height/2.0;

	        // Pixels per world unit. For example, a 200-pixel image over width 50 gives 4, so x =
	        // start_x + 10 maps to column 40.
	        float x_range = (float) imgWidth/width;
         	float y_range = (float) imgHeight/height;

		Point3DDouble cp = new Point3DDouble(0.0,0.0,0.0);
		short gsVal;

	float rAdd = (rMax-rMin);
	float zAdd = (zMax-zMin);
	float cAdd = grayMaximum - grayMinimum;

   Vector v = new Vector();
   BoundingBox3DFloat bb = new BoundingBox3DFloat();

   float temp;

   int minX = getMinX();
   int maxX = getMaxX();
   int minY = getMinY();
   int maxY = getMaxY();
   // Z scans are limited to the occupied slices.
   int minSetZ = getMinSetZ();
   int maxSetZ = getMaxSetZ();

   int px, py;

   for(int y = minY; y <= maxY; y++){
   	for(int x = minX; x <= maxX; x++){
		// Columns whose position falls outside the image are skipped.
		px = (int) Math.floor((x-start_x)*x_range);
		if((px < 0)||(px >= imgWidth)) continue;
		// World y increases upward while image rows increase downward, so the row is measured down
		// from start_y.
		py = (int) Math.floor((start_y-y)*y_range);
		if((py < 0)||(py >= imgHeight)) continue;
		else{
			try{
				 gsVal = GraphicsUtils.toGrayscale(source.getPixelPacked(px, py),255);
			}
			catch(LocaleException le){
				 System.err.println("VoxelArray.planarEmboss:  converting this image to grayscale is not supported by your JVM.");
				 return null;
			}
			if((gsVal >= grayMinimum)&&(gsVal <= grayMaximum)){

			// Scans downward from the highest occupied slice, so the first set voxel found is the
			// top of the column.
			for(int z = maxSetZ; z >= minSetZ; z--){
 				if(getVoxel(x, y, z)){
					// Topmost set voxel in this column
					temp = (gsVal-grayMinimum)/cAdd;
   					// The target lies one slice below the lowest occupied slice in the same
   					// column, so each segment points straight down.
   					LineSegment3DFloat lvec = 
				    		LineSegment3DFloat.towardPoint(x, y, z,
								   x, y, minSetZ-1,
									rMin+rAdd*temp, 
									zMin+zAdd*temp);
					v.addElement(lvec);
					bb.union(lvec.getBoundingBox());
					// Only the topmost voxel of each column gets a segment.
					break;
				}

			}}
		}

    }}

        int lines_used = v.size();

	/* Now that these bounding boxes are made, we can turn
	 * our vector of line segments into a voxel array.
   	 */

   	VoxelArray va = construct(bb, false);

   // Same drawing step as the other emboss methods: each segment's voxels are set in an array
   // sized to their union box.
   for(int sz = 0; sz < lines_used; sz++){
       LineSegment3DFloat seg = (LineSegment3DFloat) v.elementAt(sz);
       Point3DIntList line_voxels = LinePoints.line3DInt(seg);
       int line_size = line_voxels.getPointCount();  
       for(int i=0;i<line_size; i++){
           Point3DInt p3d = line_voxels.getPoint(i);
           va.set(p3d, true);
       }
   }

	// filledIn is stamped at every drawn voxel.
	return paintAlongAllPoints(va, filledIn, oX, oY, oZ);


	}

	public long countSetBits(){
		// Counts only set voxels, unlike volume, which counts every voxel in the bounds.
		return bits.cardinality();
	}

		private double wrapAngle(double a, double base){
	                // Reduces a into [0, base) for a positive base. For example, with base 2π, 7
	                // becomes ≈ 0.717 and -1 becomes ≈ 5.283.
	                return a - base*Math.floor(a/base);
                }

	/**
	 * Returns the center of mass of the set voxels of this voxel array.
	 */

	public Point3DDouble centerOfMass(){
		// Coordinates are summed in long over all set voxels, found in bit order.
		long sum_x = 0,sum_y=0,sum_z=0;
		long index = 0, next;
		long[] p = new long[3];

		while ( (next = getNextSetBitIndex(index))!=-1) {
			// The search resumes one past the bit just found, so each set voxel is visited exactly
			// once.
			index = next + 1;
			indexToXYZ(next, p);
			sum_x += p[0];
			sum_y += p[1];
			sum_z += p[2];
		}

		// The count matches the number of loop iterations. Dividing by a double keeps fractions,
		// so sums of 3 over 2 voxels give 1.5.
		double count = countSetBits();

		// With no set voxels, each component is 0/0.0, which is NaN in Java double arithmetic.
		return new Point3DDouble(sum_x/count, sum_y/count, sum_z/count);
    }
}
