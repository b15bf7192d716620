/*
 * Form plugin that shows one local record beside its match in an external system and beside the
 * saved mapping between them, and lets the user edit and save that mapping. The caller passes a
 * data type and a record id. initEasData queries the local record and asks an IExtSysService for
 * the external match, filling the ext* fields. initMappingData loads any saved bas_datamapping row
 * into the mapping* fields and datamappingid, and showDiffrenceTips flags the mapping fields that
 * differ from the external ones. The model fields are the only shared state, so loading has to run
 * before the tips and before the save that the OK button triggers.
 */
package kd.bos.sysint.formplugin;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FieldTip;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.sysint.api.IExtSysService;
import kd.bos.sysint.cache.SysIntegCacheMrg;

/**
 * 基础资料EAS系统数据与云平台系统数据比较
 */
public class DataMappingComparePlugin extends AbstractFormPlugin{
    private static final String DATATYPE = "datatype";
    private static final String BOS_ORG = "bos_org";
    private static final String NUMBER = "number";
    private static final String BOS_USER = "bos_user";
    private static final String ISBASEEXTDATA = "isbaseextdata";
    private static final String EXTDATAID = "extdataid";
    private static final String MAPPINGID = "mappingid";
    private static final String EXTNUMBER = "extnumber";
    private static final String MAPPINGNUMBER = "mappingnumber";
    private static final String MAPPINGNAME = "mappingname";
    private static final String EXTNAME = "extname";
    private static final String DATAMAPPINGID = "datamappingid";
    private static final String BOS_SYSINTEG_FORMPLUGIN = "bos-sysinteg-formplugin";

    @Override
    public void initialize(){
        super.initialize();
        // Only btnok gets a click listener, and click also ignores any other key.
        this.addClickListeners("btnok");
    }

    @Override
    public void afterCreateNewData(EventObject e){
        // The caller's custom params carry datatype, the data type's primary key, and id, the
        // local record id.
        Map<String, Object> paramMap = this.getView().getFormShowParameter().getCustomParams();
        if(paramMap != null){
            Object datatype = paramMap.get(DATATYPE);
            this.getModel().setValue(DATATYPE, datatype);
            DynamicObject datatypeObj = (DynamicObject) this.getModel().getValue(DATATYPE);
            if(datatypeObj != null){
                // An organization type limits the data type picker to bos_org and bos_costcenter,
                // and a user type limits it to bos_user and bos_person, which are the pairs
                // initEasData knows how to query.
                if(BOS_ORG.equals(datatypeObj.getString(NUMBER))){
                    BasedataEdit datatypeEdit = this.getControl(DATATYPE);
                    QFilter filter = new QFilter(NUMBER, "in", new String[] {BOS_ORG, "bos_costcenter" });
                    datatypeEdit.setQFilter(filter);
                }else if(BOS_USER.equals(datatypeObj.getString(NUMBER))){
                    BasedataEdit datatypeEdit = this.getControl(DATATYPE);
                    QFilter filter = new QFilter(NUMBER, "in", new String[] {BOS_USER, "bos_person" });
                    datatypeEdit.setQFilter(filter);
                }
            }
            Object pId = paramMap.get("id");
            if(StringUtils.isNotBlank(pId)){
                long id = Long.parseLong(pId.toString());
                this.getModel().setValue("id", id);
                Object dataType = this.getModel().getValue(DATATYPE);
                if(StringUtils.isBlank(dataType)){
                    this.getView().showErrorNotification(ResManager.loadKDString("请选择数据类型", "DataMappingComparePlugin_0", BOS_SYSINTEG_FORMPLUGIN));
                    return;
                }
                DynamicObject dataTypeObj = (DynamicObject) dataType;
                // The order matters: the external values and the saved mapping must both be in the
                // model before showDiffrenceTips compares them.
                this.initEasData(dataTypeObj, id);
                this.initMappingData(dataTypeObj, id);
                this.showDiffrenceTips();
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e){
        String proName = e.getProperty().getName();
        if(DATATYPE.equals(proName)){
            Object idObj = this.getModel().getValue("id");
            if(StringUtils.isBlank(idObj)){
                return;
            }
            Object dataType = this.getModel().getValue(DATATYPE);
            if(StringUtils.isBlank(dataType)){
                this.getView().showErrorNotification(ResManager.loadKDString("请选择数据类型", "DataMappingComparePlugin_0", BOS_SYSINTEG_FORMPLUGIN));
                return;
            }
            this.dataTypeChange(idObj, dataType);
        }else if(ISBASEEXTDATA.equals(proName)){
            this.isBaseExtDataChange();
        }
    }

    /**
     * When the flag is checked, the external id, number and name are copied into the mapping
     * fields; if there is no external id, a tip is shown and the flag is turned back off. When the
     * flag is unchecked, a blank mapping number or name falls back to the local record's number or
     * name, and a non-blank value is kept.
     */
    private void isBaseExtDataChange(){
        IDataModel model = this.getModel();
        if((Boolean) model.getValue(ISBASEEXTDATA)){
            Object extdataid = model.getValue(EXTDATAID);
            if(StringUtils.isBlank(extdataid)){
                this.getView().showTipNotification(ResManager.loadKDString("获取外部系统映射关系失败，请手工录入映射关系。", "DataMappingComparePlugin_1", BOS_SYSINTEG_FORMPLUGIN));
                model.setValue(ISBASEEXTDATA, false);
                return;
            }
            model.setValue(MAPPINGID, extdataid);
            model.setValue(MAPPINGNUMBER, model.getValue(EXTNUMBER));
            model.setValue(MAPPINGNAME, model.getValue(EXTNAME));
            return;
        }
        if (StringUtils.isBlank(model.getValue(MAPPINGNUMBER))) {
            model.setValue(MAPPINGNUMBER, model.getValue(NUMBER));
        }
        if (StringUtils.isBlank(model.getValue(MAPPINGNAME))) {
            model.setValue(MAPPINGNAME, model.getValue("name"));
        }
    }

    private void dataTypeChange(Object idObj, Object dataType){
        DynamicObject dataTypeObj = (DynamicObject) dataType;
        long id = Long.parseLong(idObj.toString());
        this.initEasData(dataTypeObj, id);
        this.initMappingData(dataTypeObj, id);
        this.showDiffrenceTips();
        // After reloading, the flag is left checked. It is written only when it is currently off,
        // so an already checked flag is not set again.
        if(!(Boolean) this.getModel().getValue(ISBASEEXTDATA)){
            this.getModel().setValue(ISBASEEXTDATA, true);
        }
    }

    private void showDiffrenceTips(){
        this.showFieldTips(EXTNAME, MAPPINGNAME);
        this.showFieldTips(EXTNUMBER, MAPPINGNUMBER);
        this.showFieldTips(EXTDATAID, MAPPINGID);
    }

    /**
     * Both values go through String.valueOf and trim, so null reads as the text null and differs
     * from an empty string, while "Sales " and "Sales" match. When the values match, an empty tip
     * is still sent for the field.
     */
    private void showFieldTips(String extProName, String sysProName){
        String tips = "";
        if(!String.valueOf(this.getModel().getValue(extProName)).trim().equals(String.valueOf(this.getModel().getValue(sysProName)).trim())){
            tips = ResManager.loadKDString("数据不一致", "DataMappingComparePlugin_2", BOS_SYSINTEG_FORMPLUGIN);
        }
        FieldTip fieldTip = new FieldTip();
        fieldTip.setFieldKey(sysProName);
        LocaleString ls = new LocaleString(tips);
        fieldTip.setTip(ls.getLocaleValue());
        this.getView().showFieldTip(fieldTip);
    }

    @Override
    public void click(EventObject evt){
        Control c = (Control) evt.getSource();
        String itemkey = c.getKey().toLowerCase();
        if(!"btnok".equals(itemkey)){
            return;
        }
        Object extdataid = this.getModel().getValue(EXTDATAID);
        // Saving is blocked only when the flag is checked and there is no external id. With the
        // flag off, hand-entered mapping values are saved as they are.
        if(StringUtils.isBlank(extdataid) && (Boolean) this.getModel().getValue(ISBASEEXTDATA)){
            this.getView().showTipNotification(ResManager.loadKDString("获取外部系统映射关系失败，请手工录入映射关系。", "DataMappingComparePlugin_1", BOS_SYSINTEG_FORMPLUGIN));
            return;
        }
        this.saveDataMapping();
        this.showDiffrenceTips();
    }

    private void saveDataMapping(){
        Object datamappingid = this.getModel().getValue(DATAMAPPINGID);
        DynamicObject dataObj = BusinessDataServiceHelper.newDynamicObject("bas_datamapping");
        DynamicObject[] dataObjArr = null;
        // A blank or 0 datamappingid means there is no saved mapping, so a new bas_datamapping
        // object is used. If loading an existing id returns nothing, the code also falls back to
        // the new object.
        if(StringUtils.isBlank(datamappingid) || "0".equals(datamappingid.toString())){
            dataObjArr = new DynamicObject[] {dataObj };
        }else{
            dataObjArr = BusinessDataServiceHelper.load(new Object[] {datamappingid }, dataObj.getDataEntityType());
            if(dataObjArr == null || dataObjArr.length == 0){
                dataObjArr = new DynamicObject[] {dataObj };
            }
        }
        this.getDataMapping(dataObjArr);
        SaveServiceHelper.save(dataObjArr);
        // Storing the saved primary key means a second OK on the same form loads and updates this
        // record instead of adding another.
        this.getModel().setValue(DATAMAPPINGID, dataObjArr[0].getPkValue());
        Object dataType = this.getModel().getValue(DATATYPE);
        if(StringUtils.isNotBlank(dataType)){
            DynamicObject dataTypeObj = (DynamicObject) dataType;
            // The integration cache is cleared under the data type's number after each save.
            SysIntegCacheMrg.clearCache(dataTypeObj.getString(NUMBER));
        }
        this.getView().showSuccessNotification(ResManager.loadKDString("数据映射更新成功", "DataMappingComparePlugin_3", BOS_SYSINTEG_FORMPLUGIN));
    }

    /**
     * Copies the form fields into each record. The local record goes to dataid, number and name,
     * and the form's mapping* fields go to the record's ext* columns, which are the same columns
     * initMappingData reads back into mapping*.
     */
    private void getDataMapping(DynamicObject[] dataObjArr){
        for(DynamicObject dataObj : dataObjArr){
            dataObj.set(DATATYPE, this.getModel().getValue(DATATYPE));
            dataObj.set("dataid", this.getModel().getValue("id"));
            dataObj.set(NUMBER, this.getModel().getValue(NUMBER));
            dataObj.set("name", this.getModel().getValue("name"));
            dataObj.set(EXTDATAID, this.getModel().getValue(MAPPINGID));
            dataObj.set(EXTNUMBER, this.getModel().getValue(MAPPINGNUMBER));
            dataObj.set(EXTNAME, this.getModel().getValue(MAPPINGNAME));
        }
    }

    private void initEasData(DynamicObject dataTypeObj, long id){
        IDataModel model = this.getModel();
        // The external fields are cleared first, so a failed query or lookup leaves them empty
        // instead of holding the previous record's values.
        model.setValue("extdata", "");
        model.setValue(EXTDATAID, "");
        model.setValue(EXTNUMBER, "");
        model.setValue(EXTNAME, "");
        String selectFields = "id,number,name";
        QFilter filter = new QFilter("id", "=", id);
        QFilter[] filters = {filter };
        String entryName = dataTypeObj.getString(NUMBER);
        // type selects the lookup in setValueByParam: 1 is organization, 2 cost center, 3 user and
        // 4 person. Cost centers are read from bos_org and persons from bos_user, each with the
        // extra column aliased as yzjid. Any other data type keeps type 0 and queries only id,
        // number and name from its own entity.
        int type = 0;
        if(BOS_ORG.equals(entryName)){
            type = 1;
            selectFields = selectFields + ",fyzjorgid yzjid";
        }else if("bos_costcenter".equals(entryName)){
            type = 2;
            entryName = BOS_ORG;
            selectFields = selectFields + ",fyzjorgid yzjid";
        }else if(BOS_USER.equals(entryName)){
            type = 3;
            selectFields = selectFields + ",phone,useropenid yzjid";
        }else if("bos_person".equals(entryName)){
            type = 4;
            selectFields = selectFields + ",phone,useropenid yzjid";
            entryName = BOS_USER;
        }
        DynamicObjectCollection dataObjCol = QueryServiceHelper.query(entryName, selectFields, filters);
        if(dataObjCol == null || dataObjCol.isEmpty()){
            this.getView().showTipNotification(ResManager.loadKDString("查询当前系统数据失败", "DataMappingComparePlugin_4", BOS_SYSINTEG_FORMPLUGIN));
            return;
        }
        this.setValueByParam(dataTypeObj, model, type, dataObjCol);

    }

    private void setValueByParam(DynamicObject dataTypeObj, IDataModel model, int type, DynamicObjectCollection dataObjCol){
        // The service is created by class name and bound to the external system that the data
        // type's externalsys field refers to.
        IExtSysService service = (IExtSysService) TypesContainer.createInstance("kd.bos.sysint.api.EASExtSysService");
        long externalsysId = ((DynamicObject) dataTypeObj.get("externalsys")).getLong("id");
        service.init(externalsysId);
        // The query filters on a single id, and each row overwrites the same fields, so if several
        // rows come back, the last one processed wins.
        for(DynamicObject dataObj : dataObjCol){
            String number = dataObj.getString(NUMBER);
            model.setValue(NUMBER, number);
            String name = dataObj.getString("name");
            model.setValue("name", name);
            String yzjId = dataObj.getString("yzjid");
            model.setValue("yzjid", yzjId);
            Map<String, String> easDataMap = null;
            // Organizations and cost centers are matched by number and name, and users and persons
            // by the yzjid value and name. Type 0 matches no case, so the map stays null.
            switch(type){
            case 1:
                easDataMap = service.getExternalOrg(number, name);
                break;
            case 2:
                easDataMap = service.getExternalCostCenter(number, name);
                break;
            case 3:
                easDataMap = service.getExternalUser(yzjId, name);
                break;
            case 4:
                easDataMap = service.getExternalPerson(yzjId, name);
                break;
            default:
                break;
            }
            // A null map unchecks isbaseextdata and ends the loop without touching the ext*
            // fields.
            if(easDataMap == null){
                this.getModel().setValue(ISBASEEXTDATA, false);
                break;
            }
            model.setValue("extdata", easDataMap);
            model.setValue(EXTDATAID, easDataMap.get("id"));
            model.setValue(EXTNUMBER, easDataMap.get(NUMBER));
            model.setValue(EXTNAME, easDataMap.get("name"));
        }

    }

    private void initMappingData(DynamicObject dataTypeObj, long id){
        IDataModel model = this.getModel();
        // Clearing datamappingid here matters: when no saved mapping exists it stays blank, and
        // saveDataMapping then creates a new record instead of overwriting the previously loaded
        // record's mapping.
        model.setValue(DATAMAPPINGID, "");
        model.setValue(MAPPINGID, "");
        model.setValue(MAPPINGNUMBER, "");
        model.setValue(MAPPINGNAME, "");
        String selectFields = "id,extdataid,extnumber,extname";
        // A mapping is identified by the data type's primary key together with the local record id
        // held in dataid.
        QFilter datatypeFilter = new QFilter(DATATYPE, "=", dataTypeObj.getPkValue());
        QFilter idFilter = new QFilter("dataid", "=", id);
        QFilter[] filters = {datatypeFilter, idFilter };
        DynamicObjectCollection dataObj = QueryServiceHelper.query("bas_datamapping", selectFields, filters);
        if(dataObj == null || dataObj.isEmpty()){
            return;
        }
        // Each row overwrites the same fields, so if several mappings match, the last one is shown
        // and is the one a later save updates.
        for(DynamicObject data : dataObj){
            model.setValue(DATAMAPPINGID, data.get("id"));
            model.setValue(MAPPINGID, data.get("extdataid"));
            model.setValue(MAPPINGNUMBER, data.get("extnumber"));
            model.setValue(MAPPINGNAME, data.get("extname"));
        }
    }
}
