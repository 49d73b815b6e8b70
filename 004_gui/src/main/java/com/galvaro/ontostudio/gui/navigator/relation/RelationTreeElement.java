package com.galvaro.ontostudio.gui.navigator.relation;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.navigator.ProjectModuleEntity;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.utils.StringUtil;

import org.neontoolkit.gui.navigator.ITreeDataProvider;

/**
 * This class implements a relation.
 *
 */
public class RelationTreeElement extends ProjectModuleEntity {

  /**
   * Both arrays are left null by the constructor without parameters; they are expected to be the
   * same length.
   */
  private String[] _paramLocal;
  private String[] _paramNs;

  /**
   * Constructor.
   *
   * @param localId
   *          The relation identifier (local name).
   * @param namespace
   *          The namespace.
   * @param parametersLocal
   *          The parameters local names.
   * @param parametersNs
   *          The parameters namespaces.
   * @param moduleId
   *          The ontology identifier.
   * @param provider
   *          The tree data provider.
   */
  public RelationTreeElement(String localId, String namespace, String[] parametersLocal,
          String[] parametersNs, String moduleId, ITreeDataProvider provider) {
    super(localId, namespace, provider);
    setModuleId(moduleId);

    _paramLocal = parametersLocal;
    _paramNs = parametersNs;
  }

  /**
   * Constructor.
   *
   * @param localDescription
   *          The relation identifier (local name).
   * @param namespace
   *          The namespace.
   * @param moduleId
   *          The ontology identifier.
   * @param provider
   *          The tree data provider.
   */
  public RelationTreeElement(String localDescription, String namespace, String moduleId,
          ITreeDataProvider provider) {
    super(localDescription, namespace, provider);
    setModuleId(moduleId);
  }

  @Override
  public boolean equals(Object o) {
    // Demands the exact same runtime class, then compares the inherited identity and both
    // parameter arrays.
    if (o != null && o.getClass() == this.getClass()) {
      boolean equals = super.equals(o);
      if (!equals) {
        return equals;
      }
      RelationTreeElement that = (RelationTreeElement) o;
      equals = equal(_paramLocal, that._paramLocal);
      if (!equals) {
        return equals;
      }
      return equal(_paramNs, that._paramNs);
    }
    return false;
  }

  @Override
  public String toString() {
    return toString(GuiPlugin.getDefault().isNamespaceShowing());
  }

  @Override
  protected String toString(boolean showNs) {
    StringBuffer s = new StringBuffer(super.toString(showNs));
    // Parameters are shown only when both arrays are non-null and non-empty; the loop follows
    // _paramLocal's length, so a shorter _paramNs throws out of bounds.
    if (_paramLocal != null && _paramNs != null && _paramLocal.length > 0 && _paramNs.length > 0) {
      s.append('(');
      for (int i = 0; i < _paramLocal.length; i++) {
        if (i > 0)
          s.append(',');
        // With namespaces shown, quotes are stripped from the local name before building the
        // qualified identifier; without them the raw local name is used.
        if (showNs)
          s.append(IDUtils.constructIdentifier(_paramNs[i],
                  StringUtil.unSingleQuote(_paramLocal[i]).toString()).toString());
        else
          s.append(_paramLocal[i]);
      }
      s.append(')');
    }
    return s.toString();
  }

  @Override
  public String getId() {
    StringBuffer s = new StringBuffer(super.getId());
    // Unlike toString, the id keeps the local names unchanged and always qualifies them, e.g. base
    // id plus "(ns1#a,ns2#b)" for two parameters.
    if (_paramLocal != null && _paramNs != null && _paramLocal.length > 0 && _paramNs.length > 0) {
      s.append('(');
      for (int i = 0; i < _paramLocal.length; i++) {
        if (i > 0)
          s.append(',');
        s.append(IDUtils.constructIdentifier(_paramNs[i], _paramLocal[i]).toString());
      }
      s.append(')');
    }
    return s.toString();
  }
}
