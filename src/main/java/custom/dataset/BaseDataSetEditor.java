/*
 * Base for data set editors that lazily creates one shared base-info sub-editor and relays events
 * through it. Object-name and step-reference notifications are forwarded to that sub-editor once
 * it exists. Property changes it fires are re-fired from this editor, so listeners on the outer
 * editor see them. Subclasses must call getBaseInfoEditor before any of this forwarding takes
 * effect.
 */
package custom.dataset;

import com.itko.lisa.editor.Controller;
import com.itko.lisa.editor.CustomEditor;
import com.itko.lisa.editor.DataSetController;
import com.itko.lisa.editor.model.ObjectNameChangeListener;
import com.itko.lisa.editor.model.StepReferenceChangeListener;
import com.itko.lisa.test.StepConnection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 数据集编辑器基类
 */
public abstract class BaseDataSetEditor extends CustomEditor implements ObjectNameChangeListener, StepReferenceChangeListener, PropertyChangeListener {

    private static final long serialVersionUID = 3862362443103437127L;
    private DataSetBaseInfoEditor baseInfo;

    /**
     * 获取 DataSetBaseInfoEditor
     *
     * @param dataSetController 数据集控制器
     * @return DataSetBaseInfoEditor 对象
     */
    protected DataSetBaseInfoEditor getBaseInfoEditor(DataSetController dataSetController) {
        // Created only once; later calls ignore their controller argument and return the first
        // instance.
        if (baseInfo == null) {
            baseInfo = new DataSetBaseInfoEditor(dataSetController);
            // This registration is what lets propertyChange re-fire the sub-editor's events;
            // without it they would stay inside the sub-editor.
            baseInfo.addPropertyChangeListener(this);
        }
        return baseInfo;
    }

    @Override
    public void objectNameChanged(String oldName, Controller controller) {
        // Before getBaseInfoEditor has been called, notifications are silently dropped.
        if (baseInfo != null) {
            baseInfo.objectNameChanged(oldName, controller);
        }
    }

    @Override
    public void stepReferenceChanged(StepConnection connection, String newTargetStep) {
        if (baseInfo != null) {
            baseInfo.stepReferenceChanged(connection, newTargetStep);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only events whose source is the base-info editor are re-fired.
        if (baseInfo != null && baseInfo.equals(event.getSource())) {
            firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
        }
    }
}
