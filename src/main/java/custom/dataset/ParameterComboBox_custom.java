/*
 * Edits one parameter through a combo box whose choices are the parameter's type, cast to a String
 * array. The parameter's name becomes the label and the box becomes the centre component, and
 * display and save copy the value between box and parameter.
 */
package custom.dataset;

import com.itko.lisa.swing.AbstractParameterCustomEditor;
import com.itko.util.Parameter;
import com.itko.util.swing.Style;
import com.itko.util.swing.controls.LisaLabel;

import java.awt.Component;

import javax.swing.JComboBox;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParameterComboBox_custom extends AbstractParameterCustomEditor {

    protected static Log cat = LogFactory.getLog("custom.dataset.ParameterComboBox_custom");

    Parameter p = null;
    JComboBox cb = null;

    public void setParameter(Parameter p) {
        this.p = p;
        String list[] = (String[]) p.getType();

        // A second call refills the same box, so a box already placed in a panel stays valid.
        if (cb != null) {
            cb.removeAllItems();

            for (int i = 0; i < list.length; i++) {
                cb.addItem(list[i]);
            }
        } else {
            // An empty choice array gives an empty box, which then stays non-editable.
            if (list.length == 0) {
                cb = new JComboBox();
            } else {
                cb = new JComboBox(list);
            }
        }

        cb.setEditable((list.length > 0) && (list[0] == null)); // editable when the first entry is null
    }


    public Component getLeftComponent(Style s) {
        return new LisaLabel(p.getName());
    }


    public Component getCenterComponent(Style s) {
        return cb;
    }


    public Component getRightComponent(Style s) {
        return null;
    }


    public void display() {
        cb.setSelectedItem(p.getValue());
    }


    public String validate() {
        return null;
    }


    public void save() {
        p.setValue((String) cb.getSelectedItem());
    }
}
