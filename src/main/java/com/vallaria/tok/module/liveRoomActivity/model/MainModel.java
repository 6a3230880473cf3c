/*
 * Implements the Model role from MainContract, which requires no methods.
 */
package com.vallaria.tok.module.liveRoomActivity.model;

import com.vallaria.tok.module.liveRoomActivity.contract.MainContract;

public class MainModel implements MainContract.Model {
}
