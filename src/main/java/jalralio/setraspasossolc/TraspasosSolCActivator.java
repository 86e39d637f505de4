/*
 * OSGi bundle activator: when the bundle starts, it hands its context and the PTraspasosSolC class
 * to LazyElement.registerService; stopping does nothing.
 */
package jalralio.setraspasossolc;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import jalralio.selemento.LazyElement;

public class TraspasosSolCActivator implements BundleActivator {

	public void start(BundleContext bc) throws Exception {
		LazyElement.registerService(bc, PTraspasosSolC.class);
	}

	public void stop(BundleContext context) throws Exception {
	}

}
