/*
 * Stand-in for a device's single class loader: a Robolectric runner that leaves
 * javax.microedition.khronos.opengles.GL on the plain class path, beside GL10 and the stand-in
 * EGL driver, so that a GL object from the driver can reach the app's code in the sandbox.
 */
package com.valbetor.clock;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class GLTestRunner extends RobolectricTestRunner {

	public GLTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b =
				new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire,
				b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
				b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return !name.equals("javax.microedition.khronos.opengles.GL")
						&& super.shouldAcquire(name);
			}
		};
	}
}
