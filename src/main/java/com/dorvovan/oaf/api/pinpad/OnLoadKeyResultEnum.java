package com.dorvovan.oaf.api.pinpad;

/**
 * Result of a key load, SUCCESS included, sent to OnPinPadListener.
 */
public enum OnLoadKeyResultEnum {
    SUCCESS, ALGORITHM_NOTSUPPORT, KEY_NOT_EXIST, OTHER_ERROR, PARAMETER_ERROR
}
