/*
 * Maps a class's public field names to their reflected Field objects. forClass builds the table
 * the first time a class is requested and reuses it after that, so getField answers by name
 * without reflecting again.
 */
package calrira.java;

import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * Caches the public fields of a class by name.
 */
public class FieldCache
{
        private Class targetClass;

        private Hashtable fieldsByName;

        private FieldCache( Class targetClass )
        {
                this.targetClass = targetClass;
                loadFields();
        }

        private void loadFields()
        {
                fieldsByName = new Hashtable();

                Field[] fs = targetClass.getFields();

                for( int i=0; i < fs.length; i++ )
                {
                        // getFields also returns inherited public fields, so when two fields share
                        // a name, the one listed later replaces the earlier.
                        fieldsByName.put( fs[i].getName(), fs[i] );
                }
        }

        public Field getField( String name )
        {
                // Returns null when the class has no public field with this name.
                return (Field)fieldsByName.get( name );
        }

        private static Hashtable fieldCache = new Hashtable();

        public static FieldCache forClass( Class target )
        {
                FieldCache ret = (FieldCache)fieldCache.get( target );

                if( ret == null )
                {
                        ret = new FieldCache( target );
                        fieldCache.put( target, ret );
                }

                return ret;
        }
}
