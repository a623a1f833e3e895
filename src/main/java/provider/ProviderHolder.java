/*
 * Holds one process-wide Provider in a static field; it stays null until init or setProvider runs.
 */
package provider;

import provider.core.DefaultProvider;
import provider.core.Provider;

public class ProviderHolder {
	public static Provider provider;
	
	public static final void init(){
		setProvider(new DefaultProvider());
	}
	
	public static final void setProvider(Provider provider){
		ProviderHolder.provider = provider;
	}
}
