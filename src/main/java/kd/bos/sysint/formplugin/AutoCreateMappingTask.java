/*
 * Scheduled task that builds data mappings from existing data for a fixed list of data type ids,
 * calling createMapping once per id, in order, on a single DataMappingService instance.
 */
package kd.bos.sysint.formplugin;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.sysint.api.DataMappingService;

/**
 * 根据现有数据生成数据映射
 */
public class AutoCreateMappingTask extends AbstractTask{

    @Override
    public void execute(RequestContext context, Map<String, Object> params) throws KDException{
        DataMappingService dataMappingService = new DataMappingService();
        Long dataTypeID = 1L;
        dataMappingService.createMapping(dataTypeID);
        dataTypeID = 2L;
        dataMappingService.createMapping(dataTypeID);
        dataTypeID = 3L;
        dataMappingService.createMapping(dataTypeID);
        dataTypeID = 4L;
        dataMappingService.createMapping(dataTypeID);
        dataTypeID = 5L;
        dataMappingService.createMapping(dataTypeID);
        // The ids jump from 5 to 7, so 6 is never passed to createMapping.
        dataTypeID = 7L;
        dataMappingService.createMapping(dataTypeID);
        dataTypeID = 8L;
        dataMappingService.createMapping(dataTypeID);
        dataTypeID = 9L;
        dataMappingService.createMapping(dataTypeID);
    }
}
