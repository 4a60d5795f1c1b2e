/*
 * Wraps one image element model together with frame-list metadata under an id, and fixes its
 * template to the frame-list template when it is constructed.
 */
package com.quavivik.cshelf.data.model;

import com.quavivik.cshelf.CShelfTypes;

/**
 * Frame List Item 嵌套的数据模型类
 */
public class FrameListItemWrapModel extends BaseModel<FrameListModel.Metadata> {

    /**
     * Frame List Item "Element Data Image" 模块数据
     */
    private BaseElementImageModel<BaseElementDataItemMetadata> elementImageModel;

    public FrameListItemWrapModel(String id, BaseElementImageModel<BaseElementDataItemMetadata> imageModel,
            FrameListModel.Metadata metadata) {
        // Assigns the id, image model and metadata as given, then sets the template itself, so
        // callers cannot choose another template through this constructor.
        setId(id);
        setElementImageModel(imageModel);
        setMetadata(metadata);
        setTemplate(CShelfTypes.Template.Companion.getTemplateFrameList());
    }

    public BaseElementImageModel<BaseElementDataItemMetadata> getElementImageModel() {
        return elementImageModel;
    }

    public void setElementImageModel(BaseElementImageModel<BaseElementDataItemMetadata> elementImageModel) {
        this.elementImageModel = elementImageModel;
    }
}
