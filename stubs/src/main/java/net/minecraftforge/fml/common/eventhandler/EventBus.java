// Stand-in for Forge's EventBus: posting an event calls every registered @SubscribeEvent method
// whose parameter takes it.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
  public final List<Object> listeners = new CopyOnWriteArrayList<Object>();

  public void register(Object target) {
    listeners.add(target);
  }

  /**
   * Unlike Forge, no priorities or cancellation; listeners run in registration order, their
   * methods in no set order.
   */
  public void post(Object event) {
    for (Object target : listeners) {
      for (Method method : target.getClass().getMethods()) {
        if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event)) {
          try {
            method.invoke(target, event);
          } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
          } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
          }
        }
      }
    }
  }
}
