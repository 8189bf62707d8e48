package ru.welvatec.backing.preloan.schema04;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.adf.view.rich.component.rich.nav.RichButton;

import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositebacking.CompositeMB;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.general.Utility;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;

/**
 * The pledges of a legal entity's loan application (schema 04) in the application's composite: the
 * application's property connectors (AppJudicalPropertyConnector: the property IdProperty pledged
 * by its owner), added, edited and deleted in the composite's table; a backingBeanScope bean.
 */
public class PropertyJudical04MB extends CompositeMB {

	public static final String EL_BEAN_NAME = "PropertyJudical04MB";

	private final Utility ejbUtility = PbTransportUtils.getEjb(Utility.class);

	private RichButton btnSave;

	public PropertyJudical04MB() {
		super("AppJudicalPropertyConnector", "applicationDoc", "#{backingBeanScope." + EL_BEAN_NAME + ".docsList}",
				"ACTIVE", new String[][] { { "delButton", "DELETED" } });
	}

	/** A pledge of the application: the property's description, its owner and its price. */
	public static class PropertyItem extends ItemParent {

		private static final long serialVersionUID = 1L;

		private final String description;
		private final String owner;
		private final BigDecimal price;

		public PropertyItem(Long id, String description, String owner, BigDecimal price) {
			super(id);
			this.description = description;
			this.owner = owner;
			this.price = price;
		}

		public String getDescription() {
			return description;
		}

		public String getOwner() {
			return owner;
		}

		public BigDecimal getPrice() {
			return price;
		}
	}

	@Override
	protected List<PropertyItem> obtainDocsList() {
		List<PropertyItem> ret = new ArrayList<>();
		if (parentDoc == null || parentDoc.getId() == null)
			return ret;
		for (PbDocument conn : ejbDoc.find(docType.getCode()).where().parent().eq(parentDoc.getId()).and().state()
				.ne("DELETED").readAllFields().getAll()) {
			Long idProperty = conn.obtainPbDocIdField("IdProperty");
			PbDocument property = idProperty == null ? null : ejbDoc.find(idProperty);
			ret.add(new PropertyItem(conn.getId(), property == null ? null : ejbUtility.obtainPropertyDescription(property),
					property == null || property.getParentId() == null ? null : ejbUtility.obtainFIO(property.getParentId()),
					property != null && property.isValidFieldCode("Price") ? property.obtainMoneyField("Price") : null));
		}
		return ret;
	}

	@Override
	protected String obtainConfirmMsg(Long id, String btnName) {
		if ("delButton".equals(btnName))
			return "Подтвердите удаление залога из заявки";
		return null;
	}

	/** Saves the pledge being edited by pressing the composite's save button, as the page does. */
	public void doSaveFromOutside() {
		JSFUtils.pressButtonOnClient(btnSave);
	}

	/** The choice of the pledged property: the properties (realty, cars, machinery) not deleted. */
	public void otborProperty(List list, Date date, PbDocFilterParameters params, Object parameter) {
		for (String type : new String[] { PreloanConfig.DOC_CODE_REALTY, PreloanConfig.DOC_CODE_AUTO, PreloanConfig.DOC_CODE_MACHINERY })
			for (PbDocument property : ejbDoc.find(type).where().state().ne("DELETED").getAll())
				list.add(property.getId());
	}

	/** A property in the choice: its description and its owner. */
	public String propertyVisibleValue(PbDocument property) {
		return ejbUtility.obtainPropertyDescription(property)
				+ (property.getParentId() == null ? "" : ", " + ejbUtility.obtainFIO(property.getParentId()));
	}

	public void refreshPropertyList() {
		refreshDocsList();
	}

	public RichButton getBtnSave() {
		return btnSave;
	}

	public void setBtnSave(RichButton btnSave) {
		this.btnSave = btnSave;
	}
}
