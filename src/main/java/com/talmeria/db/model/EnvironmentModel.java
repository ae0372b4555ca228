/*
 * Maps one environment row with an auto-incremented id and a host string; equals compares only
 * ids, so two instances with different hosts but the same id are equal, and any
 * non-EnvironmentModel is unequal.
 */
package com.talmeria.db.model;

import com.talmeria.db.core.DatabaseCreator;
import com.talmeria.db.core.TableSchema;

@DatabaseCreator.Version(1)
public class EnvironmentModel extends TableSchema {

	@DatabaseCreator.PrimaryKey(autoIncrement = true)
	@DatabaseCreator.Default(longValue = 0)
	public long id;
	
	public String host;
	
	public EnvironmentModel() {
		super();
	}
	
	public EnvironmentModel(String host) {
		this.host = host;
	}
	
	public boolean equals(Object o) {
		boolean ret = false;
		if (o != null && o instanceof EnvironmentModel) {
			ret = true;
			EnvironmentModel cmp = (EnvironmentModel) o;
			ret &= cmp.id == id ? true : false;
		}
		
		return ret;
	}
}
