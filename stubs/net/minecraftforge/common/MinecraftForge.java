/*
 * Plain stand-in for Forge 36's MinecraftForge and its event bus: register() subscribes an
 * object's @SubscribeEvent instance methods, or a class's static ones, and post() calls each
 * subscriber whose one parameter accepts the event.
 */
package net.minecraftforge.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();

    public static class EventBus {
        private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

        public void register(Object target) {
            boolean isClass = target instanceof Class;
            Class<?> type = isClass ? (Class<?>) target : target.getClass();
            for (Method method : type.getMethods()) {
                // A @SubscribeEvent method that does not take exactly one parameter is silently
                // skipped in this stub, where Forge's bus throws IllegalArgumentException on
                // register.
                if (method.isAnnotationPresent(SubscribeEvent.class)
                        && Modifier.isStatic(method.getModifiers()) == isClass
                        && method.getParameterCount() == 1) {
                    listeners.add(new Object[] {method, isClass ? null : target});
                }
            }
        }

        public void post(Object event) {
            for (Object[] listener : listeners) {
                Method method = (Method) listener[0];
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                try {
                    method.invoke(listener[1], event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException
                            ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
