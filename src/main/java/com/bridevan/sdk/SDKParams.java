/*
 * Wraps the loaded config properties. getBoolean is true only for the word true in any case; a
 * missing key or other text gives false.
 */
package com.bridevan.sdk;

import java.util.Properties;

/**
 * The settings of assets/fd_config.properties.
 */
public class SDKParams {
	private Properties props;

	public SDKParams(Properties props) {
		this.props = props;
	}

	public String getString(String key) {
		return props.getProperty(key);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(props.getProperty(key));
	}
}
