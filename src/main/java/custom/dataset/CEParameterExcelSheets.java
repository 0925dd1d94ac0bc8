/*
 * Parameter editor for an Excel file path that fills dependent combo boxes: sheet names once a
 * file is chosen, then row numbers once a sheet is picked. Browsing for a file, or pressing Enter
 * in the text field, calls setComboboxValue. That method opens the workbook with POI, keeps it in
 * wbObj, and pushes the sheet names into the "sheetname" parameter of pl and into cb. attachEvent
 * wires sheet selection to setComboSRvalue, which fills "sRow" and "eRow" from the same wbObj.
 * setParameter, setParameterList and the combo setters must run before display or attachEvent,
 * which use p, tf, pl and cb unchecked.
 */
package custom.dataset;

import com.itko.lisa.dynexec.dtodatasets.XLSDTODataSetEditor;
import com.itko.lisa.gui.GuiMenuBar;
import com.itko.lisa.swing.AbstractParameterCustomEditor;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.utils.LisaBrowseForStreamButton;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.StreamHelp;
import com.itko.util.swing.Style;
import com.itko.util.swing.controls.LisaLabel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class CEParameterExcelSheets extends AbstractParameterCustomEditor {
    
    protected static Log cat = LogFactory.getLog("custom.dataset.CEParameterExcelSheets");
    Parameter p = null;
    ParameterComboBox_custom cb = null;
    ParameterComboBox_custom sRow = null;
    ParameterComboBox_custom eRow = null;
    public Workbook wbObj = null;
    ParameterList pl;
    JTextField tf;
    LisaBrowseForStreamButton dot;
    /**
     * When set, typed or browsed paths are resolved through parseInState before opening, so state
     * references in the path are expanded.
     */
    TestExec ts = null;
    
    public CEParameterExcelSheets() {
    }
    
    public void setTestExec(TestExec testExec) {
        this.ts = testExec;
    }
    
    public void setParameterList(ParameterList pl) {
        this.pl = pl;
    }
    
    public void setParameter(Parameter p) {
        this.p = p;
        tf = new JTextField(20);
        // Overriding setEditBoxText makes a file chosen with the browse button reload the sheet
        // list immediately.
        dot = new LisaBrowseForStreamButton(true, XLSDTODataSetEditor.xlsFF, tf, false) {
            @Override
            protected void setEditBoxText(String s) {
                super.setEditBoxText(s);
                CEParameterExcelSheets.this.setComboboxValue(s);
            }
        };
        dot.setIcons(GuiMenuBar.fileSysIcon, GuiMenuBar.classPathIcon, GuiMenuBar.urlIcon);
        
        tf.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent event) {
                
            }
            
            @Override
            public void keyPressed(KeyEvent event) {
                
            }
            
            @Override
            public void keyReleased(KeyEvent event) {
                // Releasing Enter in the field reloads the sheet list from the typed path.
                if ((event.getKeyChar() == '\n')
                        && ((tf.getText() != null) || (cb != null)
                        || (sRow != null) || (eRow != null))) {
                    setComboboxValue(tf.getText());
                }
            }
        });
    }
    
    public void attachEvent() {
        // cb must already be set; the listener goes on the inner JComboBox so every sheet
        // selection refills the row lists.
        cb.cb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                JComboBox comboBox = (JComboBox) event.getSource();
                String sheetName = (String) comboBox.getSelectedItem();
                
                if (!(sheetName == "sheet1") && (sheetName != null)) {
                    setComboSRvalue(sheetName);
                }
            }
        });
    }
    
    public Component getLeftComponent(Style s) {
        return new LisaLabel(p.getName());
    }
    
    public Component getCenterComponent(Style s) {
        return tf;
    }
    
    public Component getRightComponent(Style s) {
        return dot.getComponent();
    }
    
    /**
     * Loading the workbook here fills the sheet combo again when a saved, non-empty path is
     * reopened.
     */
    public void display() {
        tf.setText(p.getValue());
        if (!StrUtil.isEmpty(p.getValue())) {
            setComboboxValue(p.getValue());
        }
    }
    
    /**
     * No input is ever rejected.
     */
    public String validate() {
        return null;
    }
    
    /**
     * Only the path text is stored; the sheet and row choices are held in their own parameters.
     */
    public void save() {
        p.setValue(tf.getText());
    }
    
    public void setComboBox(ParameterComboBox_custom cb) {
        this.cb = cb;
    }
    
    public void setComboBoxsRow(ParameterComboBox_custom sRow) {
        this.sRow = sRow;
    }
    
    public void setComboBoxeRow(ParameterComboBox_custom eRow) {
        this.eRow = eRow;
    }
    
    private void setComboboxValue(String fileName) {
        String path = (ts == null) ? fileName : ts.parseInState(fileName);
        // If the file cannot be opened, the error is logged and the method returns, leaving wbObj
        // and the sheet list as they were.
        try (InputStream is = StreamHelp.fileOpener(path)) {
            // a workbook that cannot be read is reported and dropped; the sheet list is emptied below
            try {
                // WorkbookFactory picks the workbook format from the stream contents.
                wbObj = WorkbookFactory.create(is);
            } catch (Throwable e) {
                wbObj = null;
                e.printStackTrace();
            }
        } catch (Exception e){
            cat.error(e.toString(), e);
            return;
        }
        
        try {
            // A null workbook yields zero sheets, so an empty name array replaces the choices.
            int totalNoOfSheets = (wbObj == null) ? 0 : wbObj.getNumberOfSheets();
            String[] excelSheetNames = new String[totalNoOfSheets];
            for (int i = 0; i < totalNoOfSheets; i++) {
                excelSheetNames[i] = wbObj.getSheetName(i);
            }
            // Requires pl to hold a "sheetname" parameter; a missing parameter, or a null pl or
            // cb, ends in the NullPointerException caught below.
            Parameter param = pl.getParameter("sheetname");
            param.setType(excelSheetNames);
            cb.setParameter(param);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    public void setComboSRvalue(String sheetName) {
        // Relies on wbObj from the most recent file load.
        int sheetIndex = wbObj.getSheetIndex(sheetName);
        Sheet sheet = wbObj.getSheetAt(sheetIndex);
        
        // getLastRowNum is the zero-based index of the last row; for example, a last index of 9
        // gives nine entries, "1" through "9".
        int totalNoOfRows = sheet.getLastRowNum();
        String[] rowNumbers = new String[totalNoOfRows];
        for (int j = 0; j < totalNoOfRows; j++) {
            rowNumbers[j] = Integer.toString(j + 1);
        }
        Parameter srow = pl.getParameter("sRow");
        srow.setType(rowNumbers);
        sRow.setParameter(srow);
        
        // The same array backs both start and end rows, so the two combos offer identical choices.
        Parameter erow = pl.getParameter("eRow");
        erow.setType(rowNumbers);
        eRow.setParameter(erow);
    }
}
