package com.newland.mtypex.ble.callback;

/**
 * 连接器提供的 UUID 校验, 注册在连接参数上, 自定义 UUID 流程在设置好 UUID 后调用.
 */
public interface BleCheckUuidCallback {

	/** 把当前服务下的特征值报告给 {@link BleSetUuidCallback#onCharacteristicsFound}. */
	void reportCharacteristics();

	/** 校验服务与读写特征值并开启通知, 全部成功返回 true. */
	boolean checkUuids();
}
