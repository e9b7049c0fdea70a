package calrira.graphics;

/**
 * A scalar field in 3-space, e.g. a VoxelArray (1 inside, 0 outside).
 */
public interface Field3DFloat {
   /**
    * The field's value at (x, y, z).
    */
   public float sampleFloat(float x, float y, float z);
}
