/*
 * Holds one data set cell as its column number and its value, in a plain mutable pair with no
 * checks.
 */
package custom.dataset;

/**
 * 单元值
 */
public class CellValue {

    /**
     * actual value to be used in data set
     */
    private Object colValue;

    /**
     * column number
     */
    private int colNo;

    public CellValue(int colNo, Object colValue) {
        this.colNo = colNo;
        this.colValue = colValue;
    }

    public CellValue(){}

    public int getColNo() {
        return colNo;
    }

    public void setColNo(int colNo) {
        this.colNo = colNo;
    }

    public Object getColValue() {
        return colValue;
    }

    /**
     * Only Strings can be set here, while the constructor accepts any Object.
     */
    public void setColValue(String colValue) {
        this.colValue = colValue;
    }
}
