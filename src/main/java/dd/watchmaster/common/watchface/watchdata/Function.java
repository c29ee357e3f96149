/*
 * Function describes an action tied to a watch element: a key, a custom path to change, an app
 * package and class or an action, and a formula. create fills these from a custom's extra map.
 * formulaValue holds a runtime result and is transient, so Gson leaves it out. isNeedExpression
 * returns true while it is "", for example after initFormularValue.
 */
package dd.watchmaster.common.watchface.watchdata;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

@org.parceler.Parcel
public class Function {
    transient String formulaValue = "";

    String changeCustom;
    String packageName;
    String className;
    String action;
    String formula;
    String key;

    public Function() {
        super();
    }

    public void setFormualValue(String formualValue) {
        this.formulaValue = formualValue;
    }

    public String getFormulaValue() {
        return formulaValue;
    }


    /**
     * Linear scan that returns the first Function with an equal key. StringUtils.equals lets a
     * null key match a Function whose key is null.
     */
    public static Function find(ArrayList<Function> functions, String key) {
        for(Function item : functions) {
            if(StringUtils.equals(item.key, key)) return item;
        }
        return null;
    }

    public void initFormularValue() {
        formulaValue = "";
    }

    public String getChangeCustom() {
        return changeCustom;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getAction() {
        return action;
    }

    public String getFormula() {
        return formula;
    }

    public String getKey() {
        return key;
    }

    /**
     * Only the exact empty string counts; a null formulaValue returns false.
     */
    public boolean isNeedExpression() {
        return "".equals(formulaValue);
    }

    /**
     * Reads the map entries "function" into key and "path" into changeCustom. Any missing entry
     * leaves its field null.
     */
    public static Function create(HashMap<String, String> customData) {
        Function function = new Function();
        function.key = customData.get("function");
        function.changeCustom = customData.get("path");
        function.className = customData.get("class_name");
        function.packageName = customData.get("package_name");
        function.action = customData.get("action");
        function.formula = customData.get("formula");
        return function;
    }
}
