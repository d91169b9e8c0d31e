/*
 * Serializable holder for an array of TemplateModel, kept and handed back as the same array.
 */
package com.renrerex.models;

import java.io.Serializable;

public class TemplateTabModel implements Serializable {
    private TemplateModel[] templateModels;

    public TemplateModel[] getTemplateModels() {
        return templateModels;
    }

    public void setTemplateModels(TemplateModel[] templateModels) {
        this.templateModels = templateModels;
    }
}
