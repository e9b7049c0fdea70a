package calrira.units;

/** A named table whose values are Units. */
public class NamedUnitTable extends NamedObjectMap {
    public NamedUnitTable(String name) {
        super(name);
    }
    
    public void add(String key, Object value) {
        // The cast rejects non-Unit values with ClassCastException before anything is stored.
        super.add(key, (Unit) value);
    }

    public Object get(String key) {
        return super.get(key);
    }
}
