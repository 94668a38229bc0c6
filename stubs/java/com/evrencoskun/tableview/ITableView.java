// Stand-in for the evrencoskun TableView: the type getTableView() hands to view holders.
package com.evrencoskun.tableview;

public interface ITableView {
}
