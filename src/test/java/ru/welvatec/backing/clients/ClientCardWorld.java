package ru.welvatec.backing.clients;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ejb.Local;
import javax.enterprise.inject.spi.CDI;

import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.aml.AMLClientContragentMergeLogicBean;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.clients.schema1.DataCtrl.ClientsBrowse01Bean;
import ru.welvatec.collection.CollectionWorld;
import ru.welvatec.deutsche.DeutscheCommonLogicBean;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.fias.PbAddressController;
import ru.welvatec.paymentSystem.PaymentSystemGeneralLogic;
import ru.welvatec.preloan.bki.BKIUpdateLibraryBean;
import ru.welvatec.preloan.cb.calc.CalculatePdn;
import ru.welvatec.preloan.external.ExternalServiceSelectorBean;
import ru.welvatec.preloan.fns.smev.SmevFNS;
import ru.welvatec.preloan.integrum.IntegrumLibraryBean;
import ru.welvatec.preloan.kontur.KonturLibraryBean;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJB;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.preloan.schema1.preloanGeneralLogicBean;
import ru.welvatec.preloan.spark.SparkLibraryBean;
import ru.welvatec.security.PbUserController;
import ru.welvatec.service.PbService;
import ru.welvatec.stubs.external.ExternalServicesStandIn;
import ru.welvatec.web.ListenersEJBBean;
import ru.welvatec.web.ValidatorsEJB;
import ru.welvatec.web.ValidatorsEJBBean;
import ru.welvatec.web.aml.AMLSupport;
import testsupport.JpaTestSupport;
import testsupport.StandInServer;
import testsupport.TestCdi;

/**
 * The collection world with what the client cards (the beans of the client components) use besides:
 * the client logic, the lists of the clients screens, the pre-loan logic, the company information
 * services with their stand-in served over HTTP, the full name's forms, and the types and glossaries
 * of the cards (roles, photos, the services' records, applications). The session beans the tests do
 * not use fail when called.
 */
public class ClientCardWorld implements AutoCloseable {

	public final CollectionWorld world = new CollectionWorld();
	public final preloanGeneralLogicBean preloan = new preloanGeneralLogicBean();
	public final ClientsBrowse01Bean clientsBrowse = new ClientsBrowse01Bean();
	/**
	 * Set only by serve and null until then, which is what close checks.
	 */
	private StandInServer services;

	public ClientCardWorld() {
		SparkLibraryBean spark = new SparkLibraryBean();
		IntegrumLibraryBean integrum = new IntegrumLibraryBean();
		KonturLibraryBean kontur = new KonturLibraryBean();
		Object[] beans = { preloan, clientsBrowse, new ListenersEJBBean(), new ValidatorsEJBBean(), spark, integrum, kontur,
				new BKIUpdateLibraryBean(), new AMLClientContragentMergeLogicBean(), new DeutscheCommonLogicBean() };
		// The registered pre-loan logic and validators are removed first, so that the views built
		// here take their place.
		TestCdi cdi = ((TestCdi) CDI.current()).remove(preloanGeneralLogic.class).remove(ValidatorsEJB.class);
		// deps starts with one view per bean in array order; the registering loop below relies on
		// this by reading entry i for bean i.
		List<Object> deps = new ArrayList<>();
		for (Object bean : beans)
			deps.add(view(bean));
		deps.addAll(Arrays.asList(world.em, world.gloss, world.glossList, world.user, world.docType, world.utility,
				world.clients, world.browse, world.logic, cdi.select(PbDocumentController.class).get(),
				cdi.select(PbDocumentWorkFlowWeb.class).get()));
		// Every bean receives the whole list, so the beans reach each other through their views
		// and also reach the world's beans.
		for (Object bean : beans)
			JpaTestSupport.inject(bean, deps.toArray());
		// Only the first beans.length entries are views and get registered; the world's beans that
		// follow are not added.
		for (int i = 0; i < beans.length; i++)
			cdi.add(deps.get(i));
		// The selector is built after the other views exist so it can be injected with them; it is
		// not added to deps, so the other beans do not receive it.
		ExternalServiceSelectorBean selector = JpaTestSupport.inject(new ExternalServiceSelectorBean(), deps.toArray());
		cdi.add(view(selector));
		for (Class<?> view : new Class<?>[] { AntiMoneyLaunderingLogic.class, SmevFNS.class, Application01BrowseEJB.class,
				AmlConfigService.class, AMLSupport.class, PbUserController.class, PbService.class,
				PaymentSystemGeneralLogic.class, CalculatePdn.class, PbAddressController.class })
			cdi.add(JpaTestSupport.absent(view));
		// Fields and types are written through the entity manager in one transaction; the lambda
		// returns null because tx expects a result.
		world.tx(() -> {
			field("Client", "DocTypemain:Dict", "Gender:Dict", "AddrFact:Kladr", "AMLFlagBlockPayments:Boolean",
					"AMLFlagBlockPaymentsDateTime:DateTime");
			field("JudicalEntity", "KPP:String", "RegDate:Date", "OKOPF:Dict", "UpdateInfoDate:DateTime");
			field("RoleDebtor", "FIORoditel:String", "FIODatel:String", "IncomeAdditional:Money");
			world.type("Photo", Arrays.asList("ACTIVE", "DELETED"));
			world.type("SparkRecord", Arrays.asList("CREATED", "FINISHED", "ERROR", "DELETED"), "ReportType:String",
					"Answer:String", "ErrMsg:String");
			world.type("LoanApplication", Arrays.asList("CREATED", "DELETED"), "SumLoan:Money");
			world.type("PrelCreditClientConnector", Arrays.asList("CREATED", "DELETED"), "IdClient:PbDocId", "Status:Dict",
					"IsGood:Boolean");
			for (String type : new String[] { "CollectionPhoneCall", "CollectionVisit", "CollectionLetter", "CollectionTask" })
				world.type(type, Arrays.asList("CREATED", "DELETED"), "IdClient:PbDocId");
			return null;
		});
		world.glossary("ClientRoles", new String[0], "Debtor");
		world.glossary("WORKTYPE", new String[0], "Constant", "Temporal");
	}

	/** Adds the fields (code:type) to the type. */
	private void field(String typeCode, String... fields) {
		// The type must already exist; the fields are added to the type the collection world
		// defined.
		Long typD = world.docType.find(typeCode).getId();
		for (String f : fields) {
			// Each entry is split at the colon into code and type: IncomeAdditional:Money gives
			// code IncomeAdditional and type Money, while an entry with no colon fails on the
			// missing second part.
			String[] p = f.split(":");
			world.em.persist(new PbDocumentFieldDescription(typD, p[0], "Поле " + p[0], p[1], null, false));
		}
		// Flushed so that the descriptions reach the database within the same transaction, before
		// the types that follow are written.
		world.em.flush();
	}

	/** The bean through its business interface, each call in a transaction, as the container joins it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object view(Object bean) {
		// The first interface marked @Local is used; a bean without one stops the constructor with
		// its class name.
		for (Class<?> view : bean.getClass().getInterfaces())
			if (view.isAnnotationPresent(Local.class))
				return JpaTestSupport.transactional(world.em, (Class) view, bean);
		throw new IllegalArgumentException(bean.getClass().getName());
	}


	/**
	 * Serves the stand-in of the outside services over HTTP on this machine and points the setting of
	 * the service at it.
	 */
	public void serve(String service) throws java.io.IOException {
		services = StandInServer.serve(service, ExternalServicesStandIn::handle);
	}

	@Override
	public void close() {
		// The HTTP server is stopped before the world closes.
		if (services != null)
			services.close();
		world.close();
	}
}
