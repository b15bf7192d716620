/*
 * List plugin that narrows the bas_datamapping list to one data type. It reads the dataTypeID
 * custom parameter during initialization and filters the billlistap control on datatype.id.
 */
package kd.bos.sysint.formplugin;

import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

/**
 * 数据来源映射列表过滤插件
 */
public class DataMappingListPlugin extends AbstractListPlugin{
    public static final String ENTITYID_BAS_DATATYPE = "bas_datatype";
    public static final String ENTITYID_BAS_DATAMAPPING = "bas_datamapping";

    @Override
    public void initialize(){
        super.initialize();
        long dataTypeID = Long.parseLong(getView().getFormShowParameter().getCustomParam("dataTypeID").toString());
        // A value of zero or less skips the filter, so mappings of all data types are listed.
        if(dataTypeID > 0){
            QFilter f1 = new QFilter("datatype.id", "=", dataTypeID);
            BillList billList = this.getView().getControl("billlistap");
            billList.setFilter(f1);
        }
    }
}
