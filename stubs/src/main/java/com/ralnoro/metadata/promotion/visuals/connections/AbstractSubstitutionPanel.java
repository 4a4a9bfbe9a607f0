/*
 * Stand-in for the management console's package wizard (stubs/): the base of a substitution panel, a real
 * Swing panel listing the substitutions found for a substitution type (source value, editable target value).
 * validateData() takes the edited values and lets the substitution type validate each one (an error stops,
 * a warning asks whether to continue); then the import items' substitution properties take the new values.
 */
package com.ralnoro.metadata.promotion.visuals.connections;

import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Substitution;
import com.ralnoro.metadata.promotion.SubstitutionInterface;
import com.ralnoro.metadata.promotion.SubstitutionTypeInterface;
import com.ralnoro.metadata.promotion.ValidationResponse;
import com.ralnoro.metadata.promotion.visuals.VisualsUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public abstract class AbstractSubstitutionPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected ImportOperationInterface _importOperation;
    protected SubstitutionTypeInterface _substitutionType;
    protected final List<SubstitutionInterface> _substitutions = new ArrayList<SubstitutionInterface>();
    private final List<String> _targetValues = new ArrayList<String>();
    private final JTable _table;
    private final JLabel _descriptionLabel = new JLabel();

    public AbstractSubstitutionPanel(ImportOperationInterface operation, SubstitutionTypeInterface expectedTypeToDisplay,
                                     List foundSubs)
    {
        super(new BorderLayout(0, 6));
        _importOperation = operation;
        _substitutionType = expectedTypeToDisplay;
        if (foundSubs != null)
        {
            for (Object o : foundSubs)
            {
                SubstitutionInterface s = (SubstitutionInterface) o;
                if (expectedTypeToDisplay == null || s.getSubstitutionType() == null
                    || expectedTypeToDisplay.getSubstitutionTypeName().equals(
                        s.getSubstitutionType().getSubstitutionTypeName()))
                {
                    _substitutions.add(s);
                    _targetValues.add(s.getTargetValue());
                }
            }
        }
        _table = new JTable(new SubstitutionTableModel());
        add(_descriptionLabel, BorderLayout.NORTH);
        add(new JScrollPane(_table), BorderLayout.CENTER);
    }

    private class SubstitutionTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        public int getRowCount()
        {
            return _substitutions.size();
        }

        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName(int column)
        {
            return RB.getStringResource(column == 0 ? "AbstractSubstitutionPanel.Column.Source.txt"
                : "AbstractSubstitutionPanel.Column.Target.txt");
        }

        public Object getValueAt(int row, int column)
        {
            return column == 0 ? _substitutions.get(row).getSourceValue() : _targetValues.get(row);
        }

        public boolean isCellEditable(int row, int column)
        {
            return column == 1;
        }

        public void setValueAt(Object value, int row, int column)
        {
            if (column == 1)
            {
                _targetValues.set(row, value == null ? null : value.toString());
                fireTableCellUpdated(row, column);
            }
        }
    }

    /** Fills the panel's description and border. */
    public void populatePanel()
    {
        _descriptionLabel.setText(getPanelDescription());
        setBorder(BorderFactory.createTitledBorder(getPanelBorderLabel()));
    }

    /** The substitutions shown, with the target values as edited. */
    public List<SubstitutionInterface> getSubstitutions()
    {
        return new ArrayList<SubstitutionInterface>(_substitutions);
    }

    /** Sets the target value of the substitution of the row. */
    public void setTargetValue(int row, String value)
    {
        _table.getModel().setValueAt(value, row, 1);
    }

    public SubstitutionTypeInterface getSubstitutionType()
    {
        return _substitutionType;
    }

    /** Takes the edited target values and validates each substitution; false when one is refused. */
    public boolean validateData()
    {
        if (_table.isEditing())
            _table.getCellEditor().stopCellEditing();
        for (int i = 0; i < _substitutions.size(); i++)
        {
            SubstitutionInterface s = _substitutions.get(i);
            String target = _targetValues.get(i);
            if (s instanceof Substitution)
                ((Substitution) s).setTargetValue(target);
            else if (target != null && !target.equals(s.getTargetValue()))
            {
                s = new Substitution(s.getSubstitutionType(), s.getSourceValue(), target);
                _substitutions.set(i, s);
            }
            ValidationResponse response = new ValidationResponse();
            try
            {
                _substitutionType.validate(response, _importOperation, s);
            }
            catch (Exception e)
            {
                response.setReturnCode(ValidationResponse.ERROR);
                response.setMessage(e.getLocalizedMessage());
            }
            if (response.getReturnCode() == ValidationResponse.ERROR)
            {
                VisualsUtil.displayMessageDialog(RB.getStringResource("Common.ImportError.txt"), response.getMessage(),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (response.getReturnCode() == ValidationResponse.WARNING
                && !VisualsUtil.displayConfirmDialog(RB.getStringResource("Common.Warning.txt"),
                    java.text.MessageFormat.format(RB.getStringResource("AbstractConnectionPanel.WarningWithContinue.fmt.txt"),
                        response.getMessage())))
                return false;
        }
        if (_importOperation instanceof ImportOperation)
        {
            try
            {
                for (SubstitutionInterface s : _substitutions)
                    ((ImportOperation) _importOperation).applySubstitution(s);
            }
            catch (Exception e)
            {
                VisualsUtil.displayMessageDialog(RB.getStringResource("Common.ImportError.txt"), e.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /** The name of the panel: its substitution type's panel name. */
    public String getPanelName()
    {
        return _substitutionType != null ? _substitutionType.getPanelName() : getClass().getName();
    }

    public abstract String getDefaultSelectionValue();

    public abstract String getHelpTopicSuffix();

    public abstract String getPanelBorderLabel();

    public abstract String getPanelDescription();

    public abstract String getPanelTitle();

    public abstract int getSelectionType();
}
