/*
 * Gives the information list's view a name under a contract interface and adds no methods of its
 * own.
 */
package com.evrovo.wys.main.find;

/**
 * 资讯列表的约定：InformationView 即 view.InformationView
 */
public interface InformationContract {

    interface InformationView extends com.evrovo.wys.main.find.view.InformationView {
    }
}
