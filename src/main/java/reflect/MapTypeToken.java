package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for Gson: create it as an anonymous subclass and read getType(). Gson 2.10
 * refuses anonymous subclasses of a TypeToken subclass, so this reads the type argument itself.
 */
public abstract class MapTypeToken<T> {
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
