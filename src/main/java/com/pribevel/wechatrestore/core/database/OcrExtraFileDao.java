package com.pribevel.wechatrestore.core.database;

import java.util.List;

/**
 * Data access for the ocr_extra_file table, keyed by id.
 */
public interface OcrExtraFileDao {
    void insertAll(OcrExtraFile... files);

    void delete(OcrExtraFile file);

    void updateAll(OcrExtraFile... files);

    List<OcrExtraFile> getAll();

    OcrExtraFile getById(long id);

    List<OcrExtraFile> loadAllByIds(long[] ids);
}
