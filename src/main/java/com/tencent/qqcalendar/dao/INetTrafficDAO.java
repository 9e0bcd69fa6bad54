/*
 * Declares storage for network traffic samples: insert one, read all, delete all.
 */
package com.tencent.qqcalendar.dao;

import com.tencent.qqcalendar.pojos.NetTrafficInfo;

import java.util.List;

public interface INetTrafficDAO {

	public List<NetTrafficInfo> getAllTrafficInfos();

	public void insertTrafficInfo(NetTrafficInfo info);

	public void deleteAllTrafficInfos();

}
