/*
 * Finds gateways on the network into a caller's list, and stops that search.
 */
package com.h3c.app.shome.sdk.service;

import com.h3c.app.shome.sdk.entity.GatewayEntity;

import java.util.List;

public interface SearchCentrumService {

	void startSearchGw(List<GatewayEntity> gwList, ISDKCallBack iSCB);

	void stopSearchGw();

}
