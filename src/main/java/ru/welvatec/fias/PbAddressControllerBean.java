/*
 * Finds addresses, starts and stops the background FIAS load, and ties an address to a FIAS
 * object. perfrormUpdate claims FiasLoader.RUNNING and clears interrupted before calling the
 * asynchronous FiasLoader.load, which releases the flag when it ends. bindToFias walks down the
 * FIAS levels by name with findChild and stores the deepest match on the address. obtainOkato
 * walks up from that object by parentGuid until one has an OKATO code.
 */
package ru.welvatec.fias;

import java.util.Date;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.PbAddress;
import ru.welvatec.service.PbService;

@Stateless(name = "PbAddressController")
public class PbAddressControllerBean implements PbAddressController {

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;
	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbService ejbService;
	@EJB
	private FiasLoader ejbLoader;

	@Override
	public PbAddress find(Long id) {
		return id == null ? null : em.find(PbAddress.class, id);
	}

	@Override
	public Date obtainDateLastUpdate() {
		return (Date) ejbGloss.obtainAddFieldValueOrNull("DatesUpdate", "Fias", "DateUpdate");
	}

	@Override
	public boolean perfrormUpdate(FiasOperationType operationType) {
		// A second call while a load runs returns false.
		if (!FiasLoader.RUNNING.compareAndSet(false, true))
			return false;
		FiasLoader.interrupted = false;
		try {
			ejbLoader.load(operationType, ejbService.obtainFolderPath("PATH_FIAS"));
		} catch (RuntimeException e) {
			FiasLoader.RUNNING.set(false);
			throw e;
		}
		return true;
	}

	@Override
	public boolean interruptUpdate() {
		if (!FiasLoader.RUNNING.get())
			return false;
		// Only sets the flag; the loader stops at its next check.
		FiasLoader.interrupted = true;
		return true;
	}

	/** The object of the name (any case) and level, under the parent (any when null); the first by level. */
	private FiasAddrObject findChild(String parentGuid, String name, int minLevel, int maxLevel) {
		// A blank name gives null, so bindToFias keeps the level above.
		if (PbUtils.isStringEmpty(name))
			return null;
		// The trimmed, upper-cased name is compared with upper(formalName), so case does not
		// matter; ordering by aoLevel with one result picks the lowest level in range, e.g. a city
		// at level 4 before a settlement of the same name at level 6.
		TypedQuery<FiasAddrObject> q = em.createQuery("select o from FiasAddrObject o where upper(o.formalName) = :name"
				+ " and o.aoLevel between :min and :max" + (parentGuid == null ? "" : " and o.parentGuid = :parent")
				+ " order by o.aoLevel", FiasAddrObject.class).setParameter("name", name.trim().toUpperCase())
				.setParameter("min", minLevel).setParameter("max", maxLevel);
		if (parentGuid != null)
			q.setParameter("parent", parentGuid);
		List<FiasAddrObject> found = q.setMaxResults(1).getResultList();
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public String obtainOkato(PbAddress address) {
		// A stored fiasGuid is used as is; otherwise bindToFias finds it and also stores it on the
		// address.
		String guid = address.getFiasGuid() != null ? address.getFiasGuid() : bindToFias(address);
		// Walks up the parents: a street without OKATO yields its city's code, or failing that its
		// region's.
		for (FiasAddrObject o = guid == null ? null : em.find(FiasAddrObject.class, guid); o != null;
				o = o.getParentGuid() == null ? null : em.find(FiasAddrObject.class, o.getParentGuid()))
			if (!PbUtils.isStringEmpty(o.getOkato()))
				return o.getOkato();
		return null;
	}

	@Override
	public String bindToFias(PbAddress address) {
		FiasAddrObject region = findChild(null, address.getRegionName(), 1, 1);
		if (region == null)
			return null;
		FiasAddrObject deepest = region;
		// Levels searched: region 1, district 3, city 4 to 6, street 7.
		FiasAddrObject district = findChild(region.getAoGuid(), address.getDistrict(), 3, 3);
		if (district != null)
			deepest = district;
		// Searched under the district when one was found, else under the region.
		FiasAddrObject city = findChild(deepest.getAoGuid(), address.getCity(), 4, 6);
		if (city == null && district != null)
			city = findChild(region.getAoGuid(), address.getCity(), 4, 6);
		if (city != null)
			deepest = city;
		// Searched under the deepest object so far, which may still be the region.
		FiasAddrObject street = findChild(deepest.getAoGuid(), address.getStreet(), 7, 7);
		if (street != null)
			deepest = street;
		// Also set on the managed copy from the database so the guid is saved with the
		// transaction; address itself may not be managed.
		PbAddress stored = address.getId() == null ? null : em.find(PbAddress.class, address.getId());
		if (stored != null)
			stored.setFiasGuid(deepest.getAoGuid());
		address.setFiasGuid(deepest.getAoGuid());
		return deepest.getAoGuid();
	}
}
