package com.smaato.sdk.core;

import com.smaato.sdk.core.util.diinjection.Inject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for the Smaato SDK's injector: fills each empty static field marked @Inject with a new
 * instance of the field's type (made by its no-argument constructor).
 */
public final class AndroidsInjector {
    private AndroidsInjector() {
    }

    public static void injectStatic(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !field.isAnnotationPresent(Inject.class)) {
                continue;
            }
            try {
                field.setAccessible(true);
                if (field.get(null) == null) {
                    field.set(null, field.getType().getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot inject " + field, e);
            }
        }
    }
}
