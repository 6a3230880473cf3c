/*
 * Declares empty Model, View and Presenter interfaces, none with any methods.
 */
package com.vallaria.tok.module.liveRoomActivity.contract;

public interface MainContract {
    interface Model {
    }

    interface View {
    }

    interface Presenter {

    }
}
