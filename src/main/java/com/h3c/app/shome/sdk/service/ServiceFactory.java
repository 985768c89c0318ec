/*
 * Gives one shared instance for each service interface. Each is fetched from the implementation's
 * getInstance on first request and then kept in a static field.
 */
package com.h3c.app.shome.sdk.service;

public class ServiceFactory {

	private static SearchCentrumService scs;
	
	public static SearchCentrumService getSearchCentrumService() {
		if(scs == null) {
			scs = SearchCentrumServiceImpl.getInstance();
		}
		return scs;
	}
	
	private static UserService us;
	
	public static UserService getUserService() {
		if(us == null) {
			us = UserServiceImpl.getInstance();
		}
		return us;
	}
	
	private static CentrumService cs;
	
	public static CentrumService getCentrumService() {
		if(cs == null) {
			cs = CentrumServiceImpl.getInstance();
		}
		return cs;
	}

}
