/*
 * Reads the "use_proxy" system parameter, stored as flag|host|port, into a ProxyMode; an empty
 * value or a not_use_proxy of "1" leaves the defaults (no proxy, empty host, port 0).
 */
package com.taltetro.commom;

import android.text.TextUtils;

import com.taltetro.dao.DbDao;
import com.taltetro.db.DbLog;

public class GetNetProxy {
	public GetNetProxy() {
	}
	
	public class ProxyMode {
		public boolean isHaveProxy;
		public String  proxyHost = "";
		public int proxyPort = 0;
	}

	public ProxyMode getProxy() {  
		String useProxy = DbDao.getSysParms("use_proxy", "");
		ProxyMode mode = new ProxyMode();
		if (TextUtils.isEmpty(useProxy)) {
			return mode;
		}
		if (DbDao.getSysParms("not_use_proxy", "0").equalsIgnoreCase("1")) {
			return mode;
		}
		try {
			// format: flag|host|port
			String[] str = useProxy.split("\\|");
			// "1|h|80" gives isHaveProxy true and port 80; "1|h" sets host, then fails on str[2],
			// so the catch clears isHaveProxy.
			int useProxyFlag = Integer.parseInt(str[0]);
			mode.isHaveProxy = useProxyFlag ==1;
			mode.proxyHost = str[1];
			mode.proxyPort = Integer.parseInt(str[2]);
		} catch (Exception e) {
			DbLog.writeLog("get use_proxy Exception", "", e.getMessage());
			mode.isHaveProxy = false;
		}
		return mode;
	}
}
