package example;

import com.brirador.base.Ticket;
import com.brirador.neuron.algorithm.inboundorders.BasketProfile;
import com.brirador.neuron.algorithm.inboundorders.ExecutionProfile;
import com.brirador.neuron.algorithm.inboundorders.IAlgorithm;

import java.util.HashSet;
import java.util.Map;

/**
 * The calling algorithm's part: it hands the profiles their IAlgorithm. Execution profiles are
 * looked up by target comp ID, basket profiles by the order's OnBehalfOfCompID.
 */
public class ExampleAlgorithm implements IAlgorithm {
	private Map executionProfiles;
	private Map basketProfiles;
	private HashSet validClients;

	public ExampleAlgorithm(Map executionProfiles, Map basketProfiles, HashSet validClients) {
		this.executionProfiles = executionProfiles;
		this.basketProfiles = basketProfiles;
		this.validClients = validClients;
	}

	public void log(String msg) {
		System.out.println(msg);
	}

	public ExecutionProfile getExecutionProfile(String targetCompId) {
		return (ExecutionProfile) executionProfiles.get(targetCompId);
	}

	public HashSet getValidClients() {
		return validClients;
	}

	public BasketProfile getBasketProfile(Ticket ticket) {
		return (BasketProfile) basketProfiles.get(ticket.getOrder().getOnBehalfOfCompID());
	}
}
