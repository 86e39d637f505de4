/*
 * Wraps a class so an OSGi service can hand out one instance of it, built by reflection on the
 * first request and kept for every later one; registerService publishes the wrapper with no
 * service properties.
 */
package jalralio.selemento;

import org.osgi.framework.BundleContext;

/**
 * An OSGi service that hands on one element of the program (a panel), created with its class's
 * no-arg constructor the first time it is asked for.
 */
public class LazyElement {

    private final Class clase;
    private Object elemento;

    public LazyElement(Class clase) {
        this.clase = clase;
    }

    /**
     * Registers a LazyElement for the class under LazyElement's class name.
     */
    public static void registerService(BundleContext bc, Class clase) {
        bc.registerService(LazyElement.class.getName(), new LazyElement(clase), null);
    }

    public synchronized Object getElemento() throws ReflectiveOperationException {
        // The check and the creation share one lock, so two threads asking at once still get one
        // instance; if the constructor throws, elemento stays null and the next call tries again.
        if (elemento == null) elemento = clase.getDeclaredConstructor().newInstance();
        return elemento;
    }

    /**
     * Stand-in: the signed-in user's permissions belong to the sign-in, which this project does
     * not have, so no permission is granted.
     */
    public static boolean tienePermiso(String modulo, String permiso) {
        return false;
    }

}
