/* Stand-in for the OMS host's user session: the shared users of each sub ID, none by default. */
package com.brirador.utils.db;

import java.util.HashMap;
import java.util.Map;

public class SessionFactory {
	private static UserSession session = new UserSession();

	public static UserSession getUserSession() {
		return session;
	}

	public static class UserSession {
		private Map sharedUsers = new HashMap();

		public String[] getSharedUsers(String subId) {
			String[] users = (String[]) sharedUsers.get(subId);
			return users == null ? new String[0] : users;
		}

		/** Playing the host: sets the shared users of a sub ID. */
		public void setSharedUsers(String subId, String[] users) {
			sharedUsers.put(subId, users);
		}
	}
}
