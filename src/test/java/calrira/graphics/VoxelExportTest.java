/*
 * Builds a voxel cylinder through callJava and exports it as STL and OBJ text, checking that the
 * two formats hold the same number of faces. A second test checks that the sweep gives the same
 * voxel count when the cylinder and the rotation axis are shifted together. Each test makes its
 * own interpreter with newCalrira, so the variables v and w live only within that test.
 */
package calrira.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calrira.CalriraTestSupport;
import calrira.parser.Calrira;

import org.junit.Test;

/**
 * A VoxelArray made through the Java calls and exported as Wavefront OBJ and STL.
 */
public class VoxelExportTest {

   @Test
   public void exportsACylinder() throws Exception {
      Calrira c = CalriraTestSupport.newCalrira();
      c.parseString("v = callJava[\"calrira.graphics.VoxelArray\", \"makeCylinder\", [0,0,0, 0,0,10, 3]]");
      // About pi * 3^2 * 11 voxels.
      long count = Long.parseLong(c.parseString("v.countSetBits[]"));
      // The existing estimate is about 311, so the bounds leave roughly 30 either way for how the
      // circle's edge rounds into voxels.
      assertTrue(String.valueOf(count), count > 280 && count < 340);

      String stl = c.parseString("v.toSTLFormat[\"cyl\"]");
      assertTrue(stl.startsWith("solid cyl") && stl.trim().endsWith("endsolid cyl"));
      // Splitting on a marker yields one more piece than there are occurrences, so subtracting 1
      // counts the facets; every facet header must be matched by a closing keyword.
      int facets = stl.split("facet normal").length - 1;
      assertEquals(facets, stl.split("endfacet").length - 1);
      assertTrue(facets > 100);

      String obj = c.parseString("v.toObjFormat[\"cyl\"]");
      assertTrue(obj.startsWith("o cyl\nv "));
      // Each STL facet must appear as one OBJ face line; matching "\nf " never counts the first
      // line, which the previous assertion shows is the object line.
      assertEquals(facets, obj.split("\nf ").length - 1);
   }

   @Test
   public void sweepsAroundAnAxisAwayFromTheOrigin() throws Exception {
      Calrira c = CalriraTestSupport.newCalrira();
      // Both cylinders have radius 1 and run 0 to 4 along z, at x = 5 and x = 8; w's rotation axis
      // is placed at x = 3, so each cylinder sits 5 from its own axis.
      c.parseString("v = callJava[\"calrira.graphics.VoxelArray\", \"makeCylinder\", [5,0,0, 5,0,4, 1]]");
      c.parseString("w = callJava[\"calrira.graphics.VoxelArray\", \"makeCylinder\", [8,0,0, 8,0,4, 1]]");
      // The same sweep, shifted by 3 along x, sets the same number of voxels.
      assertEquals(c.parseString("v.solidOfRotation[0,0,0, 0,0,1, 0, 3.14159].countSetBits[]"),
                   c.parseString("w.solidOfRotation[3,0,0, 0,0,1, 0, 3.14159].countSetBits[]"));
   }
}
